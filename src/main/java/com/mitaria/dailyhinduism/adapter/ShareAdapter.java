/*
 * Lists share targets as rows showing an app name and icon, where each element of the supplied
 * array is expected to be a ResolveInfo. Rows are recycled through a ViewHolder kept in the view
 * tag. getView asks the package manager for the label and icon each time a row is bound.
 */
package com.mitaria.dailyhinduism.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaria.dailyhinduism.R;

public class ShareAdapter extends BaseAdapter {
        Context context;
        Object[] items;
        boolean isSnapTube=false;
        private LayoutInflater mInflater;
        /**
         * The array is kept by reference. Its length is the row count, and an element's index is
         * its item id.
         */
        public ShareAdapter(Context context, Object[] resolveInfo) {
            mInflater=LayoutInflater.from(context);
            this.items = resolveInfo;
            this.context = context;
        }
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_share_row, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_share_adapter);
                holder.logo = (ImageView) convertView.findViewById(R.id.customimageView);
                convertView.setTag(holder);
            }else{
                holder =(ViewHolder)convertView.getTag();
            }
            String appName =((ResolveInfo) (items[position])).activityInfo.applicationInfo.
                    loadLabel(context.getPackageManager()).toString();
            holder.name.setText(appName);
            holder.logo.setImageDrawable(((ResolveInfo) (items[position])).activityInfo.applicationInfo.
                    loadIcon(context.getPackageManager()));
            return convertView;
        }

        static class ViewHolder {
            TextView name;
            ImageView logo;
        }
    }
