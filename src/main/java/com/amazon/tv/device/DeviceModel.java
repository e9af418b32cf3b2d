/*
 * Maps the running device's Build.MODEL string to one of the DeviceType constants and reports that
 * constant's model id. One instance is created eagerly and handed out by getInstance. getModel
 * scans the enum on its first call, caches the match in deviceType so later calls skip the scan,
 * and falls back to BUELLER when no constant matches.
 */
package com.amazon.tv.device;

import amazon.os.Build;

import com.amazon.tv.location.LogUtils;

public class DeviceModel {

    private static final String tag = LogUtils.truncateTag(DeviceModel.class.getSimpleName());


    /**
     * Built during class initialisation, so getInstance returns this same object on every call and
     * needs no lazy set-up.
     */
    private static final DeviceModel INSTANCE = new DeviceModel();

    /**
     * Stays null until the first getModel call and is never cleared afterwards, so the lookup
     * result holds for the life of the process.
     */
    private DeviceType deviceType;

    private boolean checkedFlag = false;

    private boolean active = false;

    public static DeviceModel getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the id of the device type whose model string matches Build.MODEL,
     * falling back to BUELLER when none matches.
     *
     * @return String the id of this device type.
     */
    public final String getModel() {
        if (deviceType == null) {
            DeviceType found = null;
            // Constants are checked in declaration order and the first match wins. Several
            // codenames appear twice, and the earlier constant shadows the later one: Build.MODEL
            // "AFTMM" stops at DEVICE_1534884, returning "AKPGW064GI9HE", and never reaches
            // DEVICE_5013850.
            for (DeviceType device : DeviceType.values()) {
                // The match is exact and case-sensitive. If Build.MODEL is null, equals returns
                // false for every constant, so the BUELLER fallback is taken.
                if (device.codename.equals(Build.MODEL)) {
                    found = device;
                    break;
                }
            }
            // An unknown or null model still yields a non-null deviceType, so the return statement
            // below cannot dereference null.
            if (found == null) {
                found = DeviceType.BUELLER;
            }
            deviceType = found;
        }

        return deviceType.model;
    }

    /**
     * Each constant takes three arguments: the model id returned by getModel, the codename
     * compared against Build.MODEL, and a number. Note that the value matched is the second
     * argument, while the value returned is the first.
     */
    public enum DeviceType {
        DEVICE_148("ADVBD696BHNV5", "AFTM", 148),
        DEVICE_1534884("AKPGW064GI9HE", "AFTMM", 1534884),
        SLOANE("A12GXV8XMS007S", "AFTS", 112),
        BUELLER("A2E0SNTXJVT7WK", "AFTB", 144),
        TANK("A2LWARUGJLBYEW", "AFTT", 487),
        MARGO("AGHZIK8D6X7QR", "AFTRS", 537),
        KEIRA("A1F8D55J0FWDTN", "AFTKMST12", 753),
        JOYCE("AP4RS91ZQ0OOI", "AFTJMST12", 855),
        BLANCHE("A1P7E7V3FCZKU6", "AFTBAMR311", 752),
        ELKA("AFF5OAL5E3DIU", "AFTEAMR311", 854),
        STARK("A3HF4YRA2L7XGC", "AFTA", 672),
        NEEDLE("A2GFL5ZMWNE0PX", "AFTN", 632),
        DEVICE_5098280("A2MGXR8OYP6PPI", "AFTHA001", 5098280),
        DEVICE_5568582("A1GAVERFF7K6QE", "AFTHA003", 5568582),
        DEVICE_5565018("A3GX5HW2XVSRYM", "AFTHA002", 5565018),
        DEVICE_5073418("A2NYIDFQSJW39B", "AFTTIFF55", 5073418),
        DEVICE_3885204("A3SUJTTQGF9GNF", "AFTSO001", 3885204),
        DEVICE_5363466("A11LTYHMUA9IVC", "AFTSMST22", 5363466),
        DEVICE_5087430("AS9PISHXYUKN3", "AFTWMST22", 5087430),
        DEVICE_5542406("A3PP231UA7WSGV", "AFTL4MST22", 5542406),
        DEVICE_5180112("A38XLO5JMXD34F", "AFTLFMST22", 5180112),
        DEVICE_5182030("A23OB0X4CSIURJ", "AFTLFT962X3", 5182030),
        DEVICE_5085522("A1D8YU8R1NDU9J", "AFTLBT962E2", 5085522),
        DEVICE_5183232("A1J1VLGWV5DNH8", "AFTSKI001", 5183232),
        DEVICE_5363960("AX3IM6H23Z3E9", "AFTDUR001", 5363960),
        DEVICE_5364652("AJARKPEHE66NN", "AFTDOL001", 5364652),
        DEVICE_5361324("A1LC8PD6F18B9D", "AFTAME001", 5361324),
        DEVICE_5177546("A36URTS2ZYZ2VH", "AFTGRO001", 5177546),
        DEVICE_1594062("A346DYAAR4WSNS", "AFTSO001", 1594062),
        DEVICE_1709350("ARJHEDRXLP6DM", "AFTWI001", 1709350),
        DEVICE_1594076("A93SQJNJQLDSS", "AFTEU014", 1594076),
        DEVICE_3885214("A2WJI2JG7UW2O1", "AFTEU011", 3885214),
        DEVICE_1739748("A2JKHJ0PX4J3L3", "AFTR", 1739748),
        DEVICE_1551036("A8460TGQE1FL7", "AFTLE", 1551036),
        DEVICE_5013850("A2WV8TTM37P2CB", "AFTMM", 5013850),
        DEVICE_5021858("A1AGU0A4YA5RF9", "AFTEUFF014", 5021858),
        DEVICE_5341696("AN630UQPG2CA4", "AFTDCT31", 5341696),
        DEVICE_5249280("A30OJ8LMIAF6GP", "AFSMWI", 5249280),
        DEVICE_5177410("AO41ONMTRU6WE", "AFTKING", 5177410),
        DEVICE_5077308("A31DTMEEVDDOIV", "AFTSS",5077308),
        DEVICE_5085200("A265XOI9586NML", "AFTSSS",5085200),
        DEVICE_5074398("A3MTL1JKF2IXY3", "AFTBU001", 5074398),
        DEVICE_5348806("A2FDUYD6UQ1BQ", "AFTPR001", 5348806),
        DEVICE_5566172("AQRMMA6JEEZF", "AFTMON001", 5566172),
        DEVICE_5145450("A2JVGI9LPO2C46", "AFTMON002", 5145450),
        DEVICE_5208958("A3EVMLQTU6WL1W", "AFTKA", 5208958),
        DEVICE_5513428("A3N03DFW19H57L", "AFTJULI1", 5513428),
        DEVICE_5426790("AHCEDGRIFN5RP", "AFTANNA0", 5426790),
        DEVICE_6270204("A8MCGN45KMHDH", "AFTTIFF43", 6270204),
        DEVICE_6270202("A33S43L213VSHQ", "AFTTI43", 6270202),
        DEVICE_5517526("A3D5JL73E6MKZ1", "AFTKAUK001", 5517526),
        DEVICE_5568214("ADOUDFQX2QVX0", "AFTKADE001", 5568214),
        DEVICE_5739232("A2095X0TE4N6MG", "AFTP0001", 5739232),
        DEVICE_5785474("A344VUVLX0R7YR", "AFTSHAD1", 5785474),
        DEVICE_5834132("A3IKB0DFR7GKZW", "AFTALMO", 5834132);

        private final String model;
        private final String codename;
        private final int number;


        /**
         * Arguments are stored in the order (model, codename, number). Swapping the first two in a
         * new constant would make it match on the wrong string and return the wrong id.
         */
        DeviceType(String model, String codename, int number) {
            this.model = model;
            this.codename = codename;
            this.number = number;
        }

    }
}
