// Stand-in for AnyPermission's request callback (per.goweii.anypermission.RequestListener).
package per.goweii.anypermission;

public interface RequestListener {

    void onSuccess();

    void onFailed();
}
