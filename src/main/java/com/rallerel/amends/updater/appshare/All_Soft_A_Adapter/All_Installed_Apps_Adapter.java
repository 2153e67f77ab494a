/*
 * Binds installed-app entries to RecyclerView rows showing icon, name and package name. Items are
 * held as plain Objects and cast to All_App_Info_Helper when filtered or bound, so the list must
 * contain only that type. filter narrows the held list and showFullList replaces it. Tapping a row
 * puts its packageInfo in Soft_Helper.selected_package_info, sets Soft_Helper.show_ad and opens
 * App_Info_Activity without a transition.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.amends.updater.appshare.All_Soft_A_Activity.App_Info_Activity;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.All_App_Info_Helper;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Soft_Helper;
import com.rallerel.amends.updater.appshare.R;

import java.util.ArrayList;
import java.util.List;

public class All_Installed_Apps_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;

    private final Context mContext;
    /**
     * Typed as Object, so any element that is not an All_App_Info_Helper fails with
     * ClassCastException in filter or onBindViewHolder.
     */
    private List<Object> mRecyclerViewItems;

    public All_Installed_Apps_Adapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    /**
     * Case-insensitive substring match on app_name, e.g. "chr" matches "Chrome", and empty text
     * keeps every item. Only the list currently held is searched, so rows dropped by an earlier
     * filter stay out until showFullList passes a full list.
     */
    public void filter(String text) {
        List<Object> filteredList = new ArrayList<>();

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            // A null text or a null app_name throws NullPointerException here.
            if (((All_App_Info_Helper) mRecyclerViewItems.get(i)).app_name.toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(mRecyclerViewItems.get(i));
            }
        }
        updateList(filteredList);
    }

    /**
     * Private here, so outside code can only narrow the list through filter and restore it through
     * showFullList.
     */
    private void updateList(List<Object> searchlist) {
        mRecyclerViewItems = searchlist;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference; pass the unfiltered list to undo filter.
     */
    public void showFullList(List<Object> list) {
        mRecyclerViewItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets row type 0, so the switches below always take the default branch.
        return MENU_ITEM_VIEW_TYPE;

    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout appRowLayout;
        TextView appNameView;
        TextView packageNameView;
        ImageView iconView;

        MenuItemViewHolder(View view) {
            super(view);
            appRowLayout = itemView.findViewById(R.id.app_row_main_layout);
            iconView = itemView.findViewById(R.id.icon_iv);
            appNameView = itemView.findViewById(R.id.appname);
            packageNameView = itemView.findViewById(R.id.package_tv);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered list, which onBindViewHolder indexes by position.
        return mRecyclerViewItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
            default:
                // attachToRoot is false because RecyclerView attaches the row view itself.
                View menuItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.app_list_item, viewGroup, false);
                return new MenuItemViewHolder(menuItemLayoutView);
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
            default:
                // The cast and the trims need a well-formed entry: objects of another type, or
                // null names or packages, throw here.
                final All_App_Info_Helper helper = (All_App_Info_Helper) mRecyclerViewItems.get(position);
                String app_name = helper.app_name.trim();
                String package_name = helper.app_package.trim();

                Drawable icon_drawable = helper.icon_drawable;

                ((MenuItemViewHolder) viewHolder).iconView.setImageDrawable(icon_drawable);
                ((MenuItemViewHolder) viewHolder).appNameView.setText(app_name);
                ((MenuItemViewHolder) viewHolder).packageNameView.setText(package_name);
                ((MenuItemViewHolder) viewHolder).appRowLayout.setOnClickListener(view -> {
                    // The Intent has no extras, so the chosen app is passed only through this
                    // static field.
                    Soft_Helper.selected_package_info = helper.packageInfo;
                    ApkInfoScreen();
                });
                break;
        }
    }

    /**
     * Requires mContext to be an Activity because of the cast below; the zero transition shows the
     * info screen without animation.
     */
    private void ApkInfoScreen() {
        Soft_Helper.show_ad = true;
        Intent intent = new Intent(mContext, App_Info_Activity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }
}
