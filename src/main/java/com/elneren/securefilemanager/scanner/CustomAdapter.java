/*
 * Binds a list of ApplicationObject rows to list item views, showing each package's installed icon
 * and label, its status text and a checkbox. The checkbox and the row's checked string stay in
 * step both ways: getView sets the box from the model, and the box's listener writes user taps
 * back into the same object. Because of this, getnewAppList returns the list with the user's
 * choices.
 */
package com.elneren.securefilemanager.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.securefilemanager.R;
import com.elneren.securefilemanager.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> checked, appName, appStatus;
    SharedPreferencesUtils spu;
    ArrayList<ApplicationObject> apps;
    ArrayList<Drawable> image;
    private String mPkageName = "com.maxtotalsecurity";


    /**
     * Stores the given list itself, so the caller and getnewAppList share the same objects;
     * appStatus is stored, but getView reads status from each object instead.
     */
    public CustomAdapter(Context context,
                         ArrayList<ApplicationObject> apps, ArrayList<String> appStatus) {
        this.context = context;
        this.apps = apps;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.appStatus = appStatus;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    /**
     * Every row reports id 0, so rows can't be told apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ArrayList<ApplicationObject> getnewAppList() {
        return apps;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        PackageManager pm = context.getPackageManager();
        spu = new SharedPreferencesUtils();
        // Replaces the field's starting value on each call, so the comparison below uses the
        // running app's own package name.
        mPkageName = context.getPackageName();
        // Child views are looked up only for a new row; a recycled view brings its ViewHolder back
        // through the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listviewlayout, null);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.listimage);
            holder.applicationName = (TextView) convertView
                    .findViewById(R.id.listtext);
            holder.chkBox = (AppCompatCheckBox) convertView
                    .findViewById(R.id.listchkbox);
            holder.appStatus = (TextView) convertView.findViewById(R.id.listtext1);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The app itself cannot be selected
        if(apps.get(position).pkgName.equalsIgnoreCase(mPkageName)){
            // INVISIBLE keeps the checkbox's space, so this row lines up with the others.
            holder.chkBox.setVisibility(View.INVISIBLE);
        }
        else {
            holder.chkBox.setVisibility(View.VISIBLE);
        }
        // The listener is replaced before setChecked below, so that call reaches the listener for
        // this position; otherwise a recycled view's old listener would write into the row it
        // showed before.
        holder.chkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (buttonView.isChecked()) {
                            apps.get(position).setChecked("true");
                        } else {
                            apps.get(position).setChecked("false");
                        }
                    }
                });

        try {
            holder.appIcon
                    .setImageDrawable(pm.getApplicationIcon(apps.get(position)
                            .getPkgName()));
        } catch (PackageManager.NameNotFoundException e) {
            // A package name the PackageManager can't resolve falls back to a generic apk icon.
            holder.appIcon.setImageResource(R.drawable.ic_doc_apk_grid);
        }
        try {
            holder.applicationName.setText(pm.getApplicationInfo(
                                apps.get(position).getPkgName(), 0)
                        .loadLabel(pm).toString());
        }
        catch (PackageManager.NameNotFoundException e) {
            // Likewise, an unresolved package shows its raw package name as the label.
            holder.applicationName.setText(apps.get(position).getPkgName());
        }
        holder.appStatus.setText(apps.get(position).getAppStatus());

        // getChecked must not be null here. Setting the box fires the listener above, which stores
        // the same value again.
        if (apps.get(position).getChecked().equalsIgnoreCase("true")) {
            holder.chkBox.setChecked(true);
            apps.get(position).setChecked("true");
        } else {
            holder.chkBox.setChecked(false);
            apps.get(position).setChecked("false");
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView appIcon;
        TextView applicationName;
        AppCompatCheckBox chkBox;
        TextView appStatus;
    }
}
