package com.fz.base;

import java.lang.reflect.Field;

import android.view.View;

import com.fz.afinal.annotation.view.ViewInject;

/**
 * Sets each @ViewInject field of a screen to the view with that id under the given root.
 */
final class ViewInjector {

	private ViewInjector() {
	}

	/**
	 * Walks the fields of target's class and its superclasses up to (not including) base.
	 */
	static void inject(Object target, Class<?> base, View root) {
		for (Class<?> c = target.getClass(); c != null && c != base; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(target, root.findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
