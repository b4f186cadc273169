/*
 * Tracks one service binding shared by several ServiceConnection callbacks under a single
 * ServiceKey. bind asks the manager's BindingTracker to bind and posts a timeout message. The
 * connect and disconnect callbacks cancel that message, record the binder and component, and
 * forward the event to every registered callback under the manager's connectionLock. state is 2
 * when unbound or disconnected, 3 while a bind is pending and 1 once connected.
 */
package androidx.core.legacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class ConnectionState implements ServiceConnection {
   /**
    * This is a HashSet, so adding the same connection twice registers it once and a single remove
    * drops it.
    */
   private final Set<ServiceConnection> callbacks;
   private int state;
   private IBinder binder;
   private ComponentName component;

   private final ConnectionManager.ServiceKey serviceKey;
   private boolean connected;

   private final ConnectionManagerImpl manager;

   public ConnectionState(ConnectionManagerImpl manager, ConnectionManager.ServiceKey serviceKey) {
      this.manager = manager;
      this.serviceKey = serviceKey;
      this.callbacks = new HashSet();
      this.state = 2;
   }

   public final ComponentName getComponentName() {
      return this.component;
   }

   public final int getState() {
      return this.state;
   }

   public final void removeConnection(ServiceConnection connection, String clientName) {
      BindingTracker tracker = this.manager.bindingTracker;
      Context context = this.manager.context;
      this.callbacks.remove(connection);
   }

   public final void unbind(String clientName) {
      // The pending timeout for this key is cancelled before unbinding so it is not delivered for
      // a binding that is already gone, and the registered callbacks are left in place.
      this.manager.handler.removeMessages(1, this.serviceKey);
      this.manager.bindingTracker.unbindService(this.manager.context, this);
      this.connected = false;
      this.state = 2;
   }

   public final boolean hasNoConnections() {
      return this.callbacks.isEmpty();
   }

   public final IBinder getBinder() {
      return this.binder;
   }

   public final void addConnection(ServiceConnection connection, String clientName) {
      BindingTracker tracker = this.manager.bindingTracker;
      Context context = this.manager.context;
      this.serviceKey.toIntent(this.manager.context);
      this.callbacks.add(connection);
   }

   public final void bind(String clientName) {
      this.state = 3;
      // connected records only whether the bind request was accepted, not whether the service has
      // connected yet.
      this.connected = this.manager.bindingTracker.bindService(this.manager.context, clientName, this.serviceKey.toIntent(this.manager.context), this, this.serviceKey.getFlags());
      if (this.connected) {
         // schedule a timeout in case the service never connects
         Message timeoutMessage = this.manager.handler.obtainMessage(1, this.serviceKey);
         this.manager.handler.sendMessageDelayed(timeoutMessage, this.manager.bindTimeoutMillis);
      } else {
         // On a rejected bind the state goes back to 2 and an unbind is still attempted. Any
         // IllegalArgumentException from that unbind is swallowed, so the failure shows only
         // through isBound returning false.
         this.state = 2;

         try {
            this.manager.bindingTracker.unbindService(this.manager.context, this);
         } catch (IllegalArgumentException ignored) {
         }
      }

   }

   public final boolean isBound() {
      return this.connected;
   }

   public final boolean hasConnection(ServiceConnection connection) {
      return this.callbacks.contains(connection);
   }

   @Override
   public final void onServiceConnected(ComponentName component, IBinder binder) {
      // state becomes 1 only after every callback has been told, so a reader holding the same lock
      // sees 1 only with binder and component already set.
      synchronized (this.manager.connectionLock) {
         this.manager.handler.removeMessages(1, this.serviceKey);
         this.binder = binder;
         this.component = component;
         Iterator<ServiceConnection> iterator = this.callbacks.iterator();

         while(iterator.hasNext()) {
            iterator.next().onServiceConnected(component, binder);
         }

         this.state = 1;
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName component) {
      synchronized (this.manager.connectionLock) {
         this.manager.handler.removeMessages(1, this.serviceKey);
         this.binder = null;
         // The component is still recorded on disconnect, so getComponentName keeps returning it
         // while getBinder returns null.
         this.component = component;
         Iterator<ServiceConnection> iterator = this.callbacks.iterator();

         while(iterator.hasNext()) {
            iterator.next().onServiceDisconnected(component);
         }

         this.state = 2;
      }
   }
}
