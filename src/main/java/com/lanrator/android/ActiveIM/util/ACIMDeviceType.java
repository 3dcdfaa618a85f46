/*
 * Keeps one process-wide current device type string and offers static checks that each compare it
 * with one fixed type constant. The checks read the field at call time, so whatever code last
 * assigned it decides every later result.
 */
package com.lanrator.android.ActiveIM.util;

public class ACIMDeviceType {
	public static final String ACIM_DEV_TYPE_PHONE = "acim_dev_type_phone";
	public static final String ACIM_DEV_TYPE_PAD = "acim_dev_type_pad";
	public static final String ACIM_DEV_TYPE_AR_GLASSES_MOZIWARE = "acim_dev_type_ar_glasses_moziware";
	public static final String ACIM_DEV_TYPE_FLASH_LIGHT = "acim_dev_type_flash_light";
	public static final String ACIM_DEV_TYPE_HELMET = "acim_dev_type_helmet";
	public static final String ACIM_DEV_TYPE_PSDVR_STAD100_A1 = "acim_dev_type_psdvr_st-ad100-a1";
	public static final String ACIM_DEV_TYPE_PSDVR_TD_TECH_EC420 = "acim_dev_type_psdvr_td-tech_ec420";
	public static final String ACIM_DEV_TYPE_PSDVR_TSP26A1_V2 = "acim_dev_type_psdvr_tsp26a1-v2";

	/**
	 * Starts as the phone type. It is public, static and not final, so any code can reassign it,
	 * and nothing synchronizes access. A check returns true only when the field equals its
	 * constant string exactly.
	 */
	public static String acim_cur_dev_type = ACIM_DEV_TYPE_PHONE;

	public static boolean isDEVHelmet() {
		// Calling equals on the constant means a null current type makes the check return false
		// rather than throw.
		return ACIM_DEV_TYPE_HELMET.equals(acim_cur_dev_type);
	}

	public static boolean isDEVPhone() {
		return ACIM_DEV_TYPE_PHONE.equals(acim_cur_dev_type);
	}

	public static boolean isDEVPad() {
		return ACIM_DEV_TYPE_PAD.equals(acim_cur_dev_type);
	}

	public static boolean isDEVFlashLight() {
		return ACIM_DEV_TYPE_FLASH_LIGHT.equals(acim_cur_dev_type);
	}

	public static boolean isDEVAR_Glasses_Moziware() {
		return ACIM_DEV_TYPE_AR_GLASSES_MOZIWARE.equals(acim_cur_dev_type);
	}

	public static boolean isDEVPSDVR_STAD100_A1() {
		return ACIM_DEV_TYPE_PSDVR_STAD100_A1.equals(acim_cur_dev_type);
	}

	public static boolean isDEVPSDVR_TD_TECH_EC420() {
		return ACIM_DEV_TYPE_PSDVR_TD_TECH_EC420.equals(acim_cur_dev_type);
	}

	public static boolean isDEVPSDVR_TSP26A1_V2() {
		return ACIM_DEV_TYPE_PSDVR_TSP26A1_V2.equals(acim_cur_dev_type);
	}
}
