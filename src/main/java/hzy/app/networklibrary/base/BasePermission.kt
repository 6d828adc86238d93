package hzy.app.networklibrary.base

/**
 * Listener of a permission request: granted, denied (the system may ask again) or denied for good;
 * the last three are the buttons of the dialog that explains a permission.
 */
interface BasePermission {
    fun grantPermission(name: String) {}
    fun deniedAskPermission(name: String) {}
    fun deniedNoAskPermission(name: String) {}
    fun permissionSet() {}
    fun permissionDescription() {}
    fun permissionCancel() {}
}
