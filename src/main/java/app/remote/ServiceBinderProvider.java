/*
 * Hands out binder objects by code: 1 returns an AppManagerService bound to the stored context, 2
 * returns an XapkFlowService, and any other code returns null.
 */
package app.remote;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import manager.ServiceBinder;

public class ServiceBinderProvider extends ServiceBinder.Stub {
	public Context context;

	public ServiceBinderProvider(Context context) {
		this.context=context;
	}
	@Override
	public IBinder queryBinder(int binderCode) throws RemoteException {
		switch (binderCode) {
			case 1:
				return new AppManagerService(context);
			case 2:
				return new XapkFlowService();
			default:
				return null;
		}
	}
}
