package ir.melvono.baham.ui.shop

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.api.TextHolder
import app.callback3.PositionListener
import app.pricing.GoldenPriceAdapter
import ir.melvono.baham.R
import ir.melvono.baham.model.GoldenPriceModel
import ir.melvono.baham.model.User
import ir.melvono.baham.model.mToast

/**
 * Golden membership screen: lists the golden plans the server offers and asks the server to
 * grant the picked one to the user in the "User" extra (the user himself, or a friend as a gift).
 * The server decides whether the purchase goes through; its answer is shown as is.
 */
class GoldenUserActivity : AppCompatActivity() {
    private var user: User? = null
    private lateinit var priceList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_golden_user)
        user = intent.getSerializableExtra("User") as? User
        priceList = findViewById(R.id.golden_list)
        priceList.layoutManager = LinearLayoutManager(this)
        loadPlans()
    }

    private fun loadPlans() {
        ApiService.getGoldenSku().observe(this, { onPlansLoaded(it as TextHolder) }, { onRequestError() })
    }

    private fun onPlansLoaded(holder: TextHolder) {
        if (isFinishing) return
        val plans = (holder.value as? GoldenPriceModel)?.goldensList ?: return onRequestError()
        val adapter = GoldenPriceAdapter(this, ArrayList<Any>(plans))
        adapter.setClickListener(PositionListener { position -> adapter.getItem(position)?.let { buy(it) } })
        priceList.adapter = adapter
    }

    private fun buy(item: GoldenPriceModel.GoldenItem) {
        ApiService.purchaseGoldenUser(item.sku, user?.get_user_id()?.toString())
            .observe(this, { showAnswer((it as TextHolder).text) }, { onRequestError() })
    }

    private fun showAnswer(text: String?) {
        if (!text.isNullOrEmpty()) mToast.ShowToast(this, android.R.drawable.ic_dialog_info, text)
    }

    private fun onRequestError() {
        if (!isFinishing) mToast.ShowQuizHttpError(this)
    }
}
