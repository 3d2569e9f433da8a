package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for xUtils 2's ViewUtils: fills the @ViewInject fields and wires the @OnClick methods
 * declared by the handler's own class. An id that the layout does not have is skipped.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	/** For fragments: the views are looked up in view, the fields and methods are those of handler. */
	public static void inject(Object handler, View view) {
		inject(handler, null, view);
	}

	private static View find(Activity activity, View view, int id) {
		return activity != null ? activity.findViewById(id) : view.findViewById(id);
	}

	private static void inject(final Object handler, Activity activity, View view) {
		Class<?> type = handler.getClass();
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View v = find(activity, view, viewInject.value());
			if (v == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, v);
			} catch (Exception e) {
				// 与原库一样：类型不符时只记日志，不中断其余注入
				LogUtils.e(field.getName() + ": " + e);
			}
		}
		for (final Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			for (int id : onClick.value()) {
				View v = find(activity, view, id);
				if (v == null) {
					continue;
				}
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clicked) {
						try {
							method.invoke(handler, clicked);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException) {
								throw (RuntimeException) cause;
							}
							if (cause instanceof Error) {
								throw (Error) cause;
							}
							throw new RuntimeException(cause);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}
}
