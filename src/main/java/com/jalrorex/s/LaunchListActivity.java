package com.jalrorex.s;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbeza.main.R;

import java.util.Collections;
import java.util.List;

public class LaunchListActivity extends ListActivity {

    AppAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launch_list);

        PackageManager pm = getPackageManager();

        Intent mainIntent = new Intent();
        mainIntent.setAction(Intent.ACTION_SEND);
        mainIntent.setType("image/*");

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.ACTION_SEND);

        List<ResolveInfo> launchables = pm.queryIntentActivities(mainIntent, 0);
        // The list is sorted in place before the adapter gets it, so the positions onListItemClick
        // receives follow the sorted order.
        Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));

        adapter = new AppAdapter(pm, launchables);

        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ResolveInfo launchable = adapter.getItem(position);
        ActivityInfo activity = launchable.activityInfo;
        // An explicit package and class name target exactly the chosen activity instead of letting
        // the system resolve the intent.
        ComponentName name = new ComponentName(
                activity.applicationInfo.packageName, activity.name);

        Intent i = new Intent(Intent.ACTION_MAIN);

        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK starts the app in its own task; RESET_TASK_IF_NEEDED lets the system reset that
        // task when it is brought to the front.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.setComponent(name);

        startActivity(i);
    }

    class AppAdapter extends ArrayAdapter<ResolveInfo> {
        private PackageManager pm = null;

        AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
            super(LaunchListActivity.this, R.layout.launch_list_item, apps);
            this.pm = pm;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = newView(parent);
            }

            bindView(position, convertView);

            return (convertView);
        }

        private View newView(ViewGroup parent) {
            // Passing the parent with attachToRoot false applies the row's layout parameters while
            // leaving it to the ListView to add the row.
            return (getLayoutInflater().inflate(R.layout.launch_list_item, parent, false));
        }

        private void bindView(int position, View row) {
            TextView label = (TextView) row.findViewById(R.id.label);

            label.setText(getItem(position).loadLabel(pm));

            ImageView icon = (ImageView) row.findViewById(R.id.icon);

            icon.setImageDrawable(getItem(position).loadIcon(pm));
        }
    }
}
