/*
 * Acts as a lazily created singleton entry point: init loads the module classes named in SdkConfig
 * through ReflectionHelper, registers activity lifecycle callbacks, then calls setContext, which
 * hands the context and params to ReflectionHelper together with the loaded classes. Any exception
 * thrown during init is logged and not rethrown.
 */
package app.base;

import android.content.Context;

import config.SdkConfig;
import com.obvavo.sdk.android.base.lifecycle.LifecycleTracker;
import com.obvavo.sdk.android.base.listener.BaseInterface;
import com.obvavo.sdk.android.base.tools.LogTool;

import encoding.ReflectionHelper;

public class BaseSdk implements BaseInterface {


    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    public static volatile BaseSdk instance;

    /**
     * Stays null until init loads it, so calling setContext before init passes null classes to
     * ReflectionHelper.
     */
    public Class<?>[] reflectedClasses;

    public static BaseSdk getInstance() {
        if (instance == null){
            synchronized (BaseSdk.class){
                if (instance == null){
                    instance = new BaseSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void setContext(Context context, String params) {
        LogTool.d("PROCESS_LOGTAG<--->", "Base setContext sdk_base_version = 3.0.0.5");

        ReflectionHelper.invokeModuleMethod("setContext",
                new Class[]{Context.class,String.class},
                reflectedClasses,
                new Object[]{context,params});

    }

    public void init(Context context, String params) {
        try {
            LogTool.d("PROCESS_LOGTAG<--->","baseInit ",params);
            // 加载模块类
            reflectedClasses = ReflectionHelper.loadClasses(SdkConfig.CLASS_NAMES);
            //初始化生命周期监听器
            LifecycleTracker.registerActivityLifecycleCallbacks(context);

            // Runs last so that the reflected call sees the classes loaded just above.
            setContext(context, params);
        }catch (Exception e){
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->","baseInit outSide Exception:",e);
        }
    }
}
