/*
 * Wraps an SDK object in a dynamic proxy that checks each call by method name and then forwards it
 * to the wrapped target. For "pay" and "login" it first asks the target's isInit method. If that
 * returns false, it shows a toast and returns null without forwarding. For "pay" it may also lower
 * the second-to-last argument to a cap chosen by marker files. For "applicationInit" it wraps the
 * InitCallback argument in a second proxy whose extendObj is this target, so a later
 * "onInitSuccess" on that callback also calls the target's initSuccess.
 */
package com.belrevex.open.fastaccess.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CommonInterfaceProxy<T> implements InvocationHandler {
	private T target;
	private Object extendObj; // 初始化完成后主动调用其initSuccess
	
	private Context context;

	public CommonInterfaceProxy(T target, Context context,Object extend) {
		this.target = target;
		this.extendObj=extend;
		this.context = context;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String mName = method.getName();
		if (mName.equals("pay") || mName.equals("login")) {
			// isInit is looked up on the concrete class by reflection, so a target without a
			// public no-argument isInit makes invoke throw instead of forwarding.
			Method m = target.getClass().getMethod("isInit");
			boolean init = (Boolean) m.invoke(target);
			if (!init) {
				if (mName.equals("pay"))
					Toast.makeText(context, "sdk未初始化，不能调用支付", Toast.LENGTH_SHORT).show();
				if (mName.equals("login"))
					Toast.makeText(context, "sdk未初始化，不能调用登陆", Toast.LENGTH_SHORT).show();
				return null;
			}
		}

		// 存在测试标记文件时限制支付金额（倒数第二个参数）
		if (mName.equals("pay")) {
			try {
				Integer testAmount = changeTestAmount();
				if (testAmount != null) {
					// The cast assumes the second-to-last argument is an Integer; any failure
					// falls into the catch and the call goes ahead unchanged. Example: an amount
					// of 500 with the .mao file present becomes 10, while an amount of 5 stays 5.
					if (((Integer) args[args.length - 2]) > testAmount) {
						args[args.length - 2] = testAmount;
					}
				}
			} catch (Exception e) {
				Log.e("fastaccess", "changeTestAmount failed", e);
			}
		}

		if (mName.equals("applicationInit")) {
				InitCallback ic = (InitCallback) args[1];
				// The nested proxy gets this.target as its extendObj, so onInitSuccess on the
				// callback calls target.initSuccess before the callback itself runs.
				InitCallback ic_p = new CommonInterfaceProxy<InitCallback>(ic, context,this.target).getProxy();
				args[1] = ic_p;
			}
		
     	if (mName.equals("onInitSuccess")) {
			Method m = extendObj.getClass().getMethod("initSuccess");
			m.invoke(extendObj);
		}
		return method.invoke(target, args);
	}

	public T getProxy() {
		// The proxy implements only the interfaces declared directly by the target's class, and T
		// must be one of them for the cast to hold.
		return (T) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), target.getClass().getInterfaces(), this);
	}

	@SuppressLint("SdCardPath")
	protected Integer changeTestAmount() {
		String fileName = "pay_flag.belrevex";

		if (new File("/sdcard/" + fileName + ".fen").exists())
			return 2;
		if (new File("/sdcard/" + fileName + ".mao").exists())
			return 10;
		if (new File("/sdcard/" + fileName).exists())
			return 100;
		return null;
	}

}
