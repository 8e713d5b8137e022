// Stand-in for the outside view-injection library: injects @ViewInject fields and
// @OnClick methods of an Activity by reflection.
package com.micro;

import android.app.Activity;
import android.view.View;

import com.micro.view.annotation.ViewInject;
import com.micro.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Sets every @ViewInject field declared by the activity's class to findViewById(id), and
     * makes every view named by an @OnClick method call that method with the clicked view.
     * Ids with no view in the content are skipped.
     */
    public static void inject(final Activity activity) {
        Class<?> cls = activity.getClass();
        for (Field field : cls.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            View view = activity.findViewById(viewInject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(activity, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("cannot inject field " + field.getName(), e);
            }
        }
        for (final Method method : cls.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View view = activity.findViewById(id);
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(activity, v);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException("cannot call " + method.getName(), e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                });
            }
        }
    }
}
