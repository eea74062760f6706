/*
 * Shows a grid of importable photos that the user picks by tapping. Picks are numbered in the
 * order made and capped so that photos already held plus new picks stay within maxNumber.
 * Selection state is kept in three places at once: selectState by grid position, pickList in pick
 * order, and each picked bean's id, which holds its pick number as text for the badge.
 * onBindViewHolder reads this state, while the click handler updates all three, rebinds rows whose
 * number changed, and reports the new pick count through ItemClickCallback. getUrlStrings finally
 * joins the picked URLs.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImportPhotoSelectAdapter extends RecyclerView.Adapter<ImportPhotoSelectAdapter.FacebookPhotoViewHolder> {
    private ItemClickCallback clickCallback;
    private Context mContext;
    private List<ImportPhotoBean> photoList;
    /**
     * Sized once from the list given to the constructor, so that list must keep its length for as
     * long as the adapter uses it.
     */
    private boolean[] selectState;
    private List<ImportPhotoBean> pickList;
    private int selectedItemNo = 0;
    private int maxNumber=0;
    /**
     * Photos the user already has; they count toward maxNumber together with picks made here.
     */
    private int alreadyNumber = 0;
    public ImportPhotoSelectAdapter(Context activity, List<ImportPhotoBean> data,int alreadyCount,int maxNumber) {
        mContext = activity;
        photoList = data;
        this.maxNumber = maxNumber;
        this.alreadyNumber = alreadyCount;
        selectState = new boolean[photoList.size()];
        this.pickList = new ArrayList<>();
    }

    /**
     * Joins the URLs of selected photos in grid order, not pick order, with commas between them.
     * For example, selections at positions 0 and 2 give "url0,url2", and no selection gives an
     * empty string.
     */
    public  String  getUrlStrings(){
        StringBuilder urls = new  StringBuilder();
        for(int x=0;x<selectState.length;x++){
            if(selectState[x]){
                urls.append(photoList.get(x).getUrl()).append(",");
            }
        }
        // Removes the comma that the loop leaves after the last URL.
        if(!TextUtils.isEmpty(urls.toString())){
            if(urls.substring(urls.length() - 1, urls.length()).equals(",")){
                urls= new  StringBuilder(urls.substring(0, urls.length() - 1));
            }
        }
        return urls.toString();
    }
    @Override
    public FacebookPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_import_photo_select, parent, false);
        FacebookPhotoViewHolder viewHolder = new FacebookPhotoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FacebookPhotoViewHolder holder, final int position) {

        if(holder==null){
            return;
        }
        final ImportPhotoBean data = photoList.get(position);

        // The badge text comes from the bean id, which the click handler sets to the pick number,
        // so recycled views show the right number; single-pick mode shows its blank mark.
        if (!selectState[position]) {
            holder.tvSelect.setText("");
            holder.tvSelect.setEnabled(false);
        } else {
            holder.tvSelect.setText(maxNumber==1? " " : data.getId());
            holder.tvSelect.setEnabled(true);
        }
        String url = data.getUrl();
        Uri uri = Uri.parse(data.getUrl());
        holder.ivContent.setImageURI(uri);
        // A controller with tap-to-retry replaces the one set by setImageURI, so a failed load can
        // be retried by tapping the image.
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(url)
                        .setTapToRetryEnabled(true)
                        .build();
        holder.ivContent.setController(controller);
        // The listener keeps this bind's position, holder and bean, and it is replaced each time
        // the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!selectState[position]) {
                        // The limit is reached when already held plus picked photos are at least
                        // maxNumber. For example, 3 held, 2 picked and a max of 5 give 0, so in
                        // multi-pick mode the tap is refused.
                        if(alreadyNumber+selectedItemNo-maxNumber>=0){
                            // In single-pick mode, a tap at the limit moves the one pick to this
                            // photo instead of refusing it.
                            if(maxNumber==1){
                                selectedItemNo = 0;
                                for (int x=0;x<pickList.size();x++){
                                    pickList.get(x).setId("");
                                    notifyItemChanged(photoList.indexOf(pickList.get(x)));
                                    pickList.remove(x);
                                }
                                for(int x=0;x<selectState.length;x++){
                                    selectState[x]=false;
                                }
                                selectedItemNo++;
                                // Single-pick mode shows a blank space as the mark instead of a
                                // number; the clear loop has the earlier pick's row bound again
                                // without its mark.
                                holder.tvSelect.setText((maxNumber==1? " " : selectedItemNo) + "");
                                holder.tvSelect.setEnabled(true);
                                data.setId(""+selectedItemNo);
                                pickList.add(data);

                            }else{
                                ToastUtils.textToast("Max number of photos reached.");
                            }
                        }else {
                            // Below the limit the photo takes the next pick number, so with 2
                            // picks made it becomes pick 3.
                            selectedItemNo++;
                            holder.tvSelect.setText((maxNumber==1? " " : selectedItemNo) + "");
                            holder.tvSelect.setEnabled(true);
                            data.setId(""+selectedItemNo);
                            pickList.add(data);
                        }
                } else {
                    // Tapping the picked photo in single-pick mode clears and picks it again, so
                    // it stays picked rather than being deselected.
                    if (maxNumber == 1) {
                        selectedItemNo = 0;
                        for (int x=0;x<pickList.size();x++){
                            pickList.get(x).setId("");
                            notifyItemChanged(photoList.indexOf(pickList.get(x)));
                            pickList.remove(x);
                        }
                        for(int x=0;x<selectState.length;x++){
                            selectState[x]=false;
                        }
                        selectedItemNo++;
                        holder.tvSelect.setText((maxNumber==1? " " : selectedItemNo) + "");
                        holder.tvSelect.setEnabled(true);
                        data.setId(""+selectedItemNo);
                        pickList.add(data);
                    } else {
                        // An empty badge means this row holds no pick number, so there is nothing
                        // to remove from pickList.
                        if(!TextUtils.isEmpty(holder.tvSelect.getText())){
                            selectedItemNo--;
                            // Pick numbers start at 1 and pickList is kept in pick order, so pick
                            // n sits at index n - 1.
                            int selectIndex = Integer.valueOf(data.getId())-1;
                            holder.tvSelect.setText("");
                            data.setId("");
                            holder.tvSelect.setEnabled(false);


                            // Every pick after the removed one moves down by one, and its row is
                            // bound again to show it. Removing pick 2 of 4 turns picks 3 and 4
                            // into 2 and 3.
                            for(int x=0;x<pickList.size();x++){
                                if(x>selectIndex){
                                    int curId = Integer.valueOf(pickList.get(x).getId())-1;
                                    pickList.get(x).setId((curId)+"");
                                    notifyItemChanged(photoList.indexOf(pickList.get(x)));
                                }
                            }
                            pickList.remove(selectIndex);

                        }

                    }
                }
                // The flip runs after every branch. In the single-pick branches the clear loop has
                // already set every entry to false, so the flip leaves only the tapped photo
                // selected.
                selectState[position] = !selectState[position];
                if (null != clickCallback) {
                    // The count passed on covers only picks made in this adapter and does not
                    // include alreadyNumber.
                    clickCallback.onItemClickListener(selectedItemNo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    class FacebookPhotoViewHolder extends RecyclerView.ViewHolder {
        TextView tvSelect;
        SimpleDraweeView ivContent;

        public FacebookPhotoViewHolder(View itemView) {
            super(itemView);
            tvSelect = (TextView) itemView.findViewById(R.id.tvSelect);
            ivContent = (SimpleDraweeView) itemView.findViewById(R.id.imageview_content);
        }
    }


    public void setClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ItemClickCallback {
        /**
         * Receives the number of photos picked in this adapter after each tap.
         */
        void onItemClickListener(int selectedCount);
    }
}
