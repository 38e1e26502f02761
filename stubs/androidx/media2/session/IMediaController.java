// Stand-in for androidx.media2 (not served here): the binder interface of a media controller, with
// no calls of its own beyond the binder.
package androidx.media2.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediaController extends IInterface {

    String DESCRIPTOR = "androidx.media2.session.IMediaController";

    /**
     * No constructor calls attachInterface as generated AIDL stubs do, so asInterface wraps a
     * local Stub instead of returning it.
     */
    abstract class Stub extends Binder implements IMediaController {

        public static IMediaController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMediaController) {
                return (IMediaController) local;
            }
            return new IMediaController() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
