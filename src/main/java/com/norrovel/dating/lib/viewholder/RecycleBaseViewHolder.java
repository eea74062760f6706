package com.norrovel.dating.lib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base view holder: the @BindViewById fields and @OnClickEvent methods of the subclass are bound
 * to the item view here, so they are ready in the subclass constructor after super().
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        // Runs before the subclass's field initializers. An annotated field given an initializer,
        // even null, is overwritten after binding.
        MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
    }
}
