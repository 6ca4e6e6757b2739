package com.obsanix.voicefix.permission;

import android.support.v4.app.Fragment;

/**
 * Builds a runtime permission request for a fragment. request() goes through the fragment, so the
 * answer arrives in its onRequestPermissionsResult.
 */
public class PermissionHelper {
    private Fragment mFragment;
    private int mRequestCode;
    private String[] mPermissions;

    private PermissionHelper(Fragment fragment) {
        mFragment = fragment;
    }

    public static PermissionHelper with(Fragment fragment) {
        return new PermissionHelper(fragment);
    }

    public PermissionHelper requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionHelper requestPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        mFragment.requestPermissions(mPermissions, mRequestCode);
    }
}
