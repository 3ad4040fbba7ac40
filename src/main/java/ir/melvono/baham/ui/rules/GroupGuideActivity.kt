/*
 * Configures the inherited PoliceActivity screen to show the group rules description under the
 * group rules title string.
 */
package ir.melvono.baham.ui.rules

import ir.melvono.baham.R
import ir.melvono.baham.enums.DescriptionType

class GroupGuideActivity : PoliceActivity() {

    override fun getDescriptionType(): DescriptionType {
        return DescriptionType.group_rules
    }

    override fun getTitleRes(): Int {
        return R.string.group_rules_title
    }
}
