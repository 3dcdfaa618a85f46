/*
 * Holds the build's version type and tag as static strings and derives product names and
 * build-flavour flags from the type by exact string comparison.
 */
package cn.com.lanrator.utils;

public class VersionType {
    public static String versionType = "";
    public static String versionTag = "";

    /**
     * The four accepted types map to the prefix plus the type, so "ent" gives
     * "IA-ANDROID-PHONE_ent"; any other type returns "", and null throws NullPointerException.
     */
    static public String toProductName(String versionType){
        if(versionType.equals("ent")){
            return "IA-ANDROID-PHONE_" + versionType;
        } else if(versionType.equals("cug")){
            return "IA-ANDROID-PHONE_" + versionType;
        } else if(versionType.equals("spt")){
            return "IA-ANDROID-PHONE_" + versionType;
        }else if(versionType.equals("imm_cegc")){
            return "IA-ANDROID-PHONE_" + versionType;
        }
        return "";
    }

    /**
     * The constant is the receiver of equals, so a null versionType yields false.
     */
    static public boolean isOrgBuild() {
        return "imm_version_type_org_build".equals(versionType);
    }

    static public boolean isNoTouch() {
        return "imm_version_type_notouch".equals(versionType);
    }

    static public boolean isSpt() {
        return "spt".equals(versionType);
    }

    static public boolean isSmallScreen() {
        return "imm_version_type_smallscreen".equals(versionType);
    }

    static public boolean isEnterprise() {
        return "ent".equals(versionType);
    }
}
