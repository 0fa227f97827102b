/*
 * RecyclerView adapter with one row per PermissionInfo in the list it is given. Each row shows the
 * permission name, its description and a granted or denied icon, checked against the context
 * whenever the row is bound. Tapping a row hands that permission's name to the activity's click
 * listener. getDeniedList rebuilds, on each call, the names still not granted; the grant-all
 * button requests those.
 */
package com.rentetra.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PermissionsRecyclerViewAdapter
        extends RecyclerView.Adapter<PermissionsRecyclerViewAdapter.ViewHolder>
{
    /**
     * The same list object is cleared and refilled on each getDeniedList call, so a reference kept
     * by a caller changes on the next call.
     */
    private final List<String> mDeniedList = new ArrayList<>();
    /**
     * Held as given; the row count and contents follow this list.
     */
    private final List<PermissionInfo> mData;
    private final Context					   mContext;
    private BaseCheckPermissionsActivity.ItemClickListener mClickListener;


    public PermissionsRecyclerViewAdapter(List<PermissionInfo> data, Context context,
                                          BaseCheckPermissionsActivity.ItemClickListener listener)
    {
        mContext = context;
        mData = data;
        mClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // Captured as final so the click listener below can use it after binding.
        final String pName = mData.get(position).name;

        // checkSelfPermission and the row texts are handled only on API 23 and above. On older
        // levels the row is left unfilled, but the click listener is still set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            holder.tvPermissionName.setText(mData.get(position).name);

            CharSequence description =
                    mData.get(position).loadDescription(mContext.getPackageManager());
            holder.tvPermissionRationale.setText(description);

            Drawable deniedIcon =
                    mContext.getResources().getDrawable(R.drawable.ic_denied_24dp);
            Drawable grantedIcon =
                    mContext.getResources().getDrawable(R.drawable.ic_granted_24dp);

            // The status is read at bind time, so icons change only when rows are rebound, for
            // example after notifyDataSetChanged.
            if (mContext.checkSelfPermission(pName) == PackageManager.PERMISSION_GRANTED)
            {
                holder.imPermissionStatus.setImageDrawable(grantedIcon);
            }
            else
            {
                holder.imPermissionStatus.setImageDrawable(deniedIcon);
            }

        }

        // A recycled row gets a new listener on each bind, replacing the one from its previous
        // position.
        holder.view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                mClickListener.onItemClick(pName);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }


    public List<String> getDeniedList()
    {
        mDeniedList.clear();

        // Below API 23 the returned list is always empty.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            for (PermissionInfo perm : mData)
            {
                if (mContext.checkSelfPermission(perm.name) != PackageManager.PERMISSION_GRANTED)
                {
                    mDeniedList.add(perm.name);
                }
            }
        }
        return mDeniedList;
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does not search
     * for them again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public View      view;
        public TextView  tvPermissionName;
        public TextView  tvPermissionRationale;
        public ImageView imPermissionStatus;


        public ViewHolder(View itemView)
        {
            super(itemView);
            this.view = itemView;
            tvPermissionName = (TextView) itemView.findViewById(R.id.tv_permission_name);
            tvPermissionRationale = (TextView) itemView.findViewById(R.id.tv_permission_rationale);
            imPermissionStatus = (ImageView) itemView.findViewById(R.id.iv_permission_status);
        }
    }
}
