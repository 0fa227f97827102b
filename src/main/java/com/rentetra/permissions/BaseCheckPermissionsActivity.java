/*
 * Gates entry to the app on the dangerous runtime permissions the manifest requests. It collects
 * those permissions, shows each with its grant state in a list, and lets the user request one by
 * tapping its row or all denied ones at once. Whenever every listed permission is granted, checked
 * in onCreate, onResume and onActivityResult, the subclass's startNextActivity is called. When a
 * denial comes back with no rationale allowed, a dialog offers the app's settings screen. Below
 * API 23 the next activity is started straight away.
 */
package com.rentetra.permissions;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetra.core.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseCheckPermissionsActivity extends AppCompatActivity {

    private static Logger log = Logger.get(BaseCheckPermissionsActivity.class);

    /**
     * The same request code is used for every request, and onRequestPermissionsResult ignores
     * results with any other code.
     */
    private static int REQUEST_PERMISSION = 1;

    /**
     * Set while walking each result batch and cleared at the end of onRequestPermissionsResult, so
     * every batch starts from false.
     */
    private boolean shouldShowDialog = false;

    RecyclerView rvPermissions;
    Button       btnGrantAll;

    private PermissionsRecyclerViewAdapter mPermissionAdapter;

    /**
     * Filled in onCreate. The adapter receives this same list reference.
     */
    private List<PermissionInfo> dangerousPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 23 there are no runtime permission requests, so the next activity starts and
        // this one finishes.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            log.debug("Api lvl < 23. Starting main activity.");
            startNextActivity();
            finish();
        }

        // The permission list must exist before initUi creates the adapter from it.
        dangerousPermissions = getDangerousPermissions();

        setContentView(R.layout.activity_check_permissions);

        // UI and listeners are set up only on API 23 and above, so mPermissionAdapter stays null
        // on older levels.
        if(Build.VERSION.SDK_INT > 22) {
            initUi();
            setListeners();
            if (isAllDangerousPermissionsGranted()) {
                log.debug("All permissions granted. Starting main activity.");
                startNextActivity();
            }
        }
    }

    private void setListeners() {
        btnGrantAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT > 22) {
                    // The denied list is recomputed at click time. If everything is already
                    // granted, no request is made.
                    String[] denyArray =
                            mPermissionAdapter.getDeniedList().toArray(new String[0]);
                    if (denyArray.length > 0) {
                        requestAll(denyArray);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers levels where initUi never ran. Refreshing lets rows pick up
        // permissions changed elsewhere, such as in system settings.
        if(mPermissionAdapter != null) {
            mPermissionAdapter.notifyDataSetChanged();
            if (isAllDangerousPermissionsGranted()) {
                startNextActivity();
            }
        }
    }

    abstract protected void startNextActivity();

    public boolean isAllDangerousPermissionsGranted() {
        // Below API 23 this reports false. On newer levels an empty permission list gives true, so
        // an app with no dangerous permissions passes straight through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean isAllGranted = true;

        for(PermissionInfo permission : dangerousPermissions) {
            // The loop stops at the first denied permission.
            if(checkSelfPermission(permission.name) == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
                break;
            }
        }

        return isAllGranted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity result triggers the same all-granted check as onResume.
        if(isAllDangerousPermissionsGranted()) {
            startNextActivity();
        }
    }

    protected void initUi()
    {
        // These lookups need the layout set by setContentView, which onCreate calls first.
        rvPermissions = (RecyclerView) findViewById(R.id.rv_permissions);
        btnGrantAll = (Button) findViewById(R.id.btn_grant_all);

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Tapping a row requests only that row's permission.
        mPermissionAdapter = new PermissionsRecyclerViewAdapter(dangerousPermissions, this,
                                                                new ItemClickListener() {
                                                                    @Override
                                                                    public void onItemClick(String permission) {
                                                                        requestAll(new String[]{permission});
                                                                    }
                                                                });
        rvPermissions.setLayoutManager(new LinearLayoutManager(this));
        rvPermissions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvPermissions.setAdapter(mPermissionAdapter);
    }

    private void requestAll(String[] permittedList) {
        // The two ranges cover API 23 to 25 and API 26 upward. Together they make exactly one
        // request on API 23 and above, and none below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestPermissions(permittedList, REQUEST_PERMISSION);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
           requestPermissions(permittedList, REQUEST_PERMISSION);
        }
    }

    /**
     * Keeps one entry per group name: whichever entry the HashMap iteration meets first. Which
     * permission survives for a shared group is therefore not fixed.
     */
    private Map<PermissionInfo, PermissionGroupInfo> filterForUniqueGroups(
            Map<PermissionInfo, PermissionGroupInfo> map) {
        Map<PermissionInfo, PermissionGroupInfo> newMap = new HashMap<>();

        for (Map.Entry<PermissionInfo, PermissionGroupInfo> entry : map.entrySet()) {
            boolean uniqueItem = true;
            for (PermissionGroupInfo tempGroupInfo : newMap.values()) {

                if(tempGroupInfo.name.equals(entry.getValue().name)) {
                    uniqueItem = false;
                    break;
                }
            }

            if(uniqueItem) {
                newMap.put(entry.getKey(), entry.getValue());
            }
        }

        return newMap;
    }

    private List<String> findAllPermissionsWithSameGroup(Map<PermissionInfo,
            PermissionGroupInfo> map, String name) {
        List<String> list = new ArrayList<>();
        PermissionInfo pInfo = null;
        String groupName = "";

        try {
            // If the lookup fails, groupName stays empty. If the permission has no group,
            // groupName is null, equals() matches nothing, and the list comes back empty.
            pInfo = getPackageManager().getPermissionInfo(name, 0);
            groupName = pInfo.group;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("Can not find group for permission: %s", name);
            e.printStackTrace();
        }

        for(Map.Entry<PermissionInfo, PermissionGroupInfo> entry : map.entrySet()) {

            if(entry.getValue().name.equals(groupName)) {
                list.add(entry.getKey().name);
            }
        }

        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != REQUEST_PERMISSION) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            // Every granted result refreshes the whole list so the status icons update.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                log.debug(permissions[i] + " granted");
                mPermissionAdapter.notifyDataSetChanged();
            } else {
                log.debug(permissions[i] + " denied");
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // After a denial, a false rationale flag means the system will not ask again.
                    // Each denied permission overwrites the flag, so the last denied one in the
                    // array decides whether the dialog appears.
                    shouldShowDialog = !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
        }

        if(shouldShowDialog) {
            showPermissionDialog();
        }

        shouldShowDialog = false;
    }

    public List<PermissionInfo> getDangerousPermissions()
    {
        //get permissions from manifest
        PackageInfo packageInfo = null;

        try
        {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_PERMISSIONS);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            log.debug("Package %s not found", getPackageName());
        }

        // A manifest with no requested permissions gives an empty list.
        if (packageInfo != null && packageInfo.requestedPermissions == null)
        {
            return Collections.emptyList();
        }

        PackageManager pm = getPackageManager();
        PermissionInfo pi;
        List<PermissionInfo> dangerousPermissions = new LinkedList<>();

        for (String permString : packageInfo.requestedPermissions)
        {
            try
            {
                pi = pm.getPermissionInfo(permString, 0);

                // Masking with PROTECTION_MASK_BASE drops flag bits, so a dangerous level carrying
                // extra flags still compares equal to PROTECTION_DANGEROUS.
                if (pi != null && (pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                                  == PermissionInfo.PROTECTION_DANGEROUS)
                {
                    dangerousPermissions.add(pi);
                }
            }
            catch (PackageManager.NameNotFoundException nnfe)
            {
                //skip permissions that are not found
                log.warn("Permission %s not found", permString);
            }
        }

        return dangerousPermissions;
    }

    public void showPermissionDialog() {
        // The dialog is the only way forward for permissions the system will no longer prompt for.
        new AlertDialog.Builder(this)
                .setMessage("Some permissions was checked as \"Never ask again\", "
                                    + "so you should open app settings and set it manually.")
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" URI with this app's package name makes the settings screen
                        // open on this app's details.
                        intent.setData(Uri.fromParts("package",getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    /**
     * Receives the name of the permission whose row was tapped.
     */
    public interface ItemClickListener {
        void onItemClick(String permission);
    }
}
