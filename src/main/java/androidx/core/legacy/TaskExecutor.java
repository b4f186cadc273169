/*
 * A lazily created process-wide singleton that passes main-thread posting, main-thread checks and
 * disk I/O work on to a delegate, which starts out as a DefaultTaskExecutor. The two static
 * Executor adapters call getInstance on every execute. They therefore forward through whatever
 * delegate the singleton holds at that moment.
 */
package androidx.core.legacy;

import java.util.concurrent.Executor;

public class TaskExecutor extends AbstractTaskExecutor {
   private static volatile TaskExecutor INSTANCE;
   private static final Executor mainThreadExecutor = new Executor() {
      @Override
      public void execute(Runnable runnable) {
         TaskExecutor.getInstance().postToMainThread(runnable);
      }
   };
   private static final Executor diskIoExecutor = new Executor() {
      @Override
      public void execute(Runnable runnable) {
         TaskExecutor.getInstance().executeOnDiskIo(runnable);
      }
   };
   private AbstractTaskExecutor defaultDelegate = new DefaultTaskExecutor();
   /**
    * The delegate starts as the default executor; all three overridden methods read this field on
    * every call.
    */
   private AbstractTaskExecutor delegate = defaultDelegate;

   private TaskExecutor() {
   }

   public static TaskExecutor getInstance() {
      // Double-checked locking: the volatile field makes a fully built instance visible to other
      // threads, and the second null check inside the lock stops two racing callers from each
      // creating one.
      if (INSTANCE != null) {
         return INSTANCE;
      }
      synchronized (TaskExecutor.class) {
         if (INSTANCE == null) {
            INSTANCE = new TaskExecutor();
         }
      }
      return INSTANCE;
   }

   @Override
   public void postToMainThread(Runnable runnable) {
      this.delegate.postToMainThread(runnable);
   }

   @Override
   public boolean isMainThread() {
      return this.delegate.isMainThread();
   }

   @Override
   public void executeOnDiskIo(Runnable runnable) {
      this.delegate.executeOnDiskIo(runnable);
   }
}
