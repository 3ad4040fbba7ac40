/*
 * Keeps the activity, item list, position and category given when the request was made. On error,
 * it hands them with the throwable to SelectQuizCategory.forwardCategoryError.
 */
package app.promo;

import ir.melvono.baham.ui.game.SelectQuizCategory;

import java.util.List;

import app.api.ErrorCallback;

public final class SelectQuizCategoryErrorHandler implements ErrorCallback {
    public final SelectQuizCategory activity;
    public final List items;
    public final int position;
    public final String category;

    public SelectQuizCategoryErrorHandler(SelectQuizCategory activity, List items, int i, String category) {
        this.activity = activity;
        this.items = items;
        this.position = i;
        this.category = category;
    }

    @Override
    public final void onError(Throwable th) {
        SelectQuizCategory.forwardCategoryError(this.activity, this.items, this.position, this.category, th);
    }
}
