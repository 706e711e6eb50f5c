/*
 * Wraps one-call fragment transactions on an activity's fragment manager: look up by tag, add with
 * or without a container, remove, or hide one fragment while showing another. Each helper builds
 * its own transaction and commits it at once, so the change is applied asynchronously. The V4
 * variant goes through the support fragment manager instead.
 */
package com.jalteren.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;

public abstract class FragmentUtil {

	/**
	 * The cast is unchecked, so the caller's target type decides, and a fragment of another class
	 * fails only where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T findFragmentByTag(Activity ctx, String tag) {
		return (T) ctx.getFragmentManager().findFragmentByTag(tag);
	}

	public static boolean isAlreadyAdded(Activity ctx, String tag) {
		return ctx.getFragmentManager().findFragmentByTag(tag) != null;
	}
	
	public static void addFragment(Activity ctx, Fragment fragment, String tag) {
		ctx.getFragmentManager().beginTransaction().add(fragment, tag).commit();
	}

	public static void addFragmentV4(FragmentActivity ctx, android.support.v4.app.Fragment fragment, String tag) {
		ctx.getSupportFragmentManager().beginTransaction().add(fragment, tag).commit();
	}
	  
	public static void addFragment(Activity ctx, int containerId, Fragment fragment, String tag) {
		ctx.getFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
	}
	  
	public static void removeFragment(Activity ctx, Fragment f) {
		ctx.getFragmentManager().beginTransaction().remove(f).commit();
	}
	
	public static void removeFragment(Activity ctx, String tag) {
		Fragment f = findFragmentByTag(ctx, tag);
		
		// Nothing to remove when no fragment is added under the tag.
		if (f != null) {
			removeFragment(ctx, f);
		}
	}
	
	/**
	 * Hide and show share one transaction, so both take effect together on commit.
	 */
	public static void swicthFragment(Activity ctx, Fragment fragmentA, Fragment fragmentB) {
		FragmentTransaction transaction = ctx.getFragmentManager().beginTransaction();
		transaction.hide(fragmentA);
		transaction.show(fragmentB);
		transaction.commit();
	}
}
