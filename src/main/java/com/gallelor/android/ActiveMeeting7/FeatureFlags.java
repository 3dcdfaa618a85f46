package com.gallelor.android.ActiveMeeting7;

/** Feature Flags
 *
 */
public final class FeatureFlags
{
	/** Enable AR9 glass SDK */
	public static final Boolean ar9Enabled = true;
}
