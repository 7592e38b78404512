// Stands in for AnnotationWrapper of Permissions4M (com.joker); that library isn't served here.
package com.joker.api.wrapper;

import android.content.Intent;

public final class AnnotationWrapper {
    private AnnotationWrapper() {
    }

    /**
     * Implemented by a host's HostClass$$PermissionsProxy, which routes each callback to the
     * host's annotated methods.
     */
    public interface PermissionsProxy<T> {
        void granted(T host, int code);

        void denied(T host, int code);

        void rationale(T host, int code);

        /**
         * Returns true when the host shows its own rationale instead of rationale().
         */
        boolean customRationale(T host, int code);

        void intent(T host, int code, Intent data);

        void startSyncRequestPermissionsMethod(T host);
    }
}
