/*
 * Reads fixed app configuration from Android resources through one static Context, which
 * setContext must install before any getter is used. Every public getter delegates to one of three
 * private helpers. Those helpers return false or null while no context is set, so early calls give
 * defaults instead of resource values. getTicketPrice also parses its string resource and falls
 * back to 0.0f.
 */
package at.valtetia.app;

import android.content.Context;

import at.nextstop.mannheim.R;

public final class AppSettings
{
	/**
	 * Shared by all getters and null until setContext runs. Each helper checks it on every call;
	 * no resource value is cached.
	 */
	public static Context context = null;
	
	public static void setContext(Context c)
	{
		context = c;
	}
	
	private static boolean getBooleanResource(int id)
	{
		if(context != null)
			return context.getResources().getBoolean(id);
		return false;
	}
	
	private static String getStringResource(int id)
	{
		if(context != null)
			return context.getResources().getString(id);
		return null;
	}
	
	private static Integer getIntegerResource(int id)
	{
		if(context != null)
			return Integer.valueOf(context.getResources().getInteger(id));
		return null;
	}
	
	/**
	 * Parses the price string with Float.valueOf. A missing context (null string) or unparsable
	 * text throws, the exception is printed, and 0.0f is returned. For example, "2.40" gives 2.4f
	 * and "abc" gives 0.0f.
	 */
	public static float getTicketPrice()
	{
		float result = 0.0f;
		try
		{
			String str = getStringResource(R.string.app_settings_ticket_price);
			result = Float.valueOf(str);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/** The number that SMS ticket requests go to. */
	public static String getTicketNumber()
	{
		return getStringResource(R.string.app_settings_ticket_number);
	}
	
	public static Integer getMonitorModeStationId()
	{
		return getIntegerResource(R.integer.app_settings_monitor_mode_station_id);
	}
	
	public static String getBlackberryId()
	{
		return getStringResource(R.string.app_settings_blackberry_id);
	}
	
	/**
	 * Call only after setContext, as with getMode. Without a context the helper returns null, and
	 * that Integer is unboxed to this int return.
	 */
	public static int getDefaultProvider()
	{
		return getIntegerResource(R.integer.app_provider_default);
	}
	
	public static int getMode()
	{
		return getIntegerResource(R.integer.app_settings_mode);
	}
	
	public static String getStore()
	{
		return getStringResource(R.string.app_settings_store);
	}
	
	public static String getLicenceUrl()
	{
		return getStringResource(R.string.app_settings_licence_url);
	}
	
	public static String getAppUrl()
	{
		return getStringResource(R.string.app_settings_app_url);
	}

	public static String getProviderUrl()
	{
		return getStringResource(R.string.app_settings_provider_url);
	}
	
	public static String getPlanUrl()
	{
		return getStringResource(R.string.app_settings_plan_url);
	}
	
	public static String getPremiumFeatureNoAds()
	{
		return getStringResource(R.string.app_settings_premium_feature_no_ads);
	}
	
	public static String getPremiumFeatureAllFunctions()
	{
		return getStringResource(R.string.app_settings_premium_feature_all_functions);
	}
	
	public static String getPremiumFeaturePremium()
	{
		return getStringResource(R.string.app_settings_premium_feature_premium);
	}
	
	/**
	 * Follows the same rule as the helpers: it returns null, not an empty array, when no context
	 * is set.
	 */
	public static String [] getPremiumFeatures()
	{
		if(context != null)
			return context.getResources().getStringArray(R.array.app_settings_premium_features);
		return null;
	}
	
	public static String getPublicKey()
	{
		return getStringResource(R.string.app_settings_public_key);
	}
	
	public static String getC2dmAppId()
	{
		return getStringResource(R.string.app_settings_c2dm_app_id);
	}
	
	public static String getC2dmConsoleId()
	{
		return getStringResource(R.string.app_settings_c2dm_console_id);
	}
	
	public static String getC2dmHost()
	{
		return getStringResource(R.string.app_settings_c2dm_host);
	}
	
	public static boolean isSoftPro()
	{
		return getBooleanResource(R.bool.app_settings_soft_pro);
	}
	
	public static boolean isChangeProviderFeature()
	{
		return getBooleanResource(R.bool.app_settings_feature_change_provider);
	}
	
	public static boolean isGooglePlayMaps()
	{
		return getBooleanResource(R.bool.app_settings_feature_google_play_maps);
	}
}
