/*
 * Turns blood pressure, heart rate, uric acid, cholesterol and blood sugar readings into numeric
 * levels, and turns a pressure or heart-rate reading plus a band number into a gauge angle. The
 * pressure level methods return a fractional level whose integer part is the band and whose
 * fraction is the position inside it, and getBPLevel picks one side and signs it. The degree
 * methods take an int band with the same numbering; all methods are static and share no state.
 */
package com.evtevo.cdmanager.util;

public class JudgeLevel {
    //返回收缩压和舒张压中选中的水平 选中收缩压时为负数，选中舒张压时为正数
    public static float getBPLevel(float SBP, float DBP) {
        // Both values are fractional levels, e.g. SBP 150 gives sl = 3.5 and DBP 85 gives bl ≈
        // 2.56; both are at least 1 and sl is larger, so the result is -3.5.
        float sl = getSBPLeval(SBP);
        float bl = getDBPLeval(DBP);
        if (sl >= 1 && bl >= 1) {
            if (sl >= bl) {
                bl = -sl;
            }
        } else if (sl >= 1 && sl < 2 && bl < 1) {
            ;
        } else if (bl >= 1 && bl < 2 && sl < 1) {
            bl = -sl;
        } else if (sl < 1 && bl < 1) {
            // When both sides are below band 1 the lower one is picked: SBP 80 gives 0.89 and DBP
            // 50 gives 0.83, so 0.83 is returned as the diastolic value.
            if (sl >= bl) {
            } else {
                bl = -sl;
            }
        } else {
            // Reached only when one side is at band 2 or more and the other is below 1; the higher
            // level wins, signed as elsewhere.
            if (sl >= bl) {
                bl = -sl;
            }
        }
        return bl;
    }

    /**
     * function: 收缩压的角度
     */
    public static float getSBPDegree(float SBP, int level) {
        float degree = 0.0F;
        // Clamped to 70..199, then each band maps linearly onto its own arc, e.g. SBP 130 at level
        // 2 gives 88 + 29*10/20 = 102.5.
        if (SBP >= 200) {
            SBP = 199;
        }
        if (SBP < 70) {
            SBP = 70;
        }
        // A level outside 0..5 matches no case and the angle stays 0.
        switch (level) {
        case 0: {
            degree = 26 * (SBP - 70) / 20;
            break;
        }
        case 1: {
            degree = 26 + 62 * (SBP - 90) / 30;
            break;
        }
        case 2: {
            degree = 88 + 29 * (SBP - 120) / 20;
            break;
        }
        case 3: {
            degree = 117 + 29 * (SBP - 140) / 20;
            break;
        }
        case 4: {
            degree = 146 + 29 * (SBP - 160) / 20;
            break;
        }
        case 5: {
            degree = 175 + 29 * (SBP - 180) / 20;
            break;
        }
        }
        return degree;
    }

    /**
     * function: 舒张压的角度
     */
    public static float getDBPDegree(float DBP, int level) {
        float degree = 0.0F;
        // Same scheme as systolic over 50..119: DBP 85 at level 2 gives 88 + 29*5/10 = 102.5, the
        // same angle as SBP 130.
        if (DBP >= 120) {
            DBP = 119;
        }
        if (DBP < 50) {
            DBP = 50;
        }
        switch (level) {
        case 0: {
            degree = 26 * (DBP - 50) / 10;
            break;
        }
        case 1: {
            degree = 26 + 62 * (DBP - 60) / 20;
            break;
        }
        case 2: {
            degree = 88 + 29 * (DBP - 80) / 10;
            break;
        }
        case 3: {
            degree = 117 + 29 * (DBP - 90) / 10;
            break;
        }
        case 4: {
            degree = 146 + 29 * (DBP - 100) / 10;
            break;
        }
        case 5: {
            degree = 175 + 29 * (DBP - 110) / 10;
            break;
        }
        }
        return degree;
    }

    public static float getSBPLeval(float SBP) {
        float level = 0;
        if (SBP < 90) {
            level = 0 + SBP / 90;
        } else if (SBP >= 90 && SBP <= 119) {
            // Band 1 spans 90..119 with a divisor of 31, so 119 gives about 1.94 and the fraction
            // stays below 1.
            level = 1 + (SBP - 90) / 31;
        } else if (SBP >= 120 && SBP <= 139) {
            level = 2 + (SBP - 120) / 19;
        } else if (SBP >= 140 && SBP <= 159) {
            level = 3 + (SBP - 140) / 20;
        } else if (SBP >= 160 && SBP <= 179) {
            level = 4 + (SBP - 160) / 20;
        } else {
            // Capped at 249 so the level stays under 6: 249 gives 5 + 69/70 ≈ 5.99.
            SBP = SBP > 249 ? 249 : SBP;
            level = 5 + (SBP - 180) / 70;
        }
        return level;
    }

    public static float getDBPLeval(float DBP) {
        float level = 0;
        if (DBP < 60) {
            level = 0 + DBP / 60;
        } else if (DBP >= 60 && DBP <= 79) {
            level = 1 + (DBP - 60) / 21;
        } else if (DBP >= 80 && DBP <= 89) {
            level = 2 + (DBP - 80) / 9;
        } else if (DBP >= 90 && DBP <= 99) {
            level = 3 + (DBP - 90) / 10;
        } else if (DBP >= 100 && DBP <= 109) {
            level = 4 + (DBP - 100) / 10;
        } else {
            // Capped at 249 like systolic, but spread over 140, so 249 gives 5 + 139/140 ≈ 5.99.
            DBP = DBP > 249 ? 249 : DBP;
            level = 5 + (DBP - 110) / 140;
        }
        return level;
    }

    public static float getHeartRateLevelStr(float HR) {
        float level = 1;
        if (HR < 50) {
            level = 0;
        } else if (HR >= 50 && HR <= 59) {
            level = 1;
        } else if (HR >= 60 && HR <= 100) {
            level = 2;
        } else if (HR >= 101 && HR <= 160) {
            level = 3;
        } else if (HR > 160) {
            level = 4;
        }
        return level;
    }

    public static float getHeartRateLevelColor(float HR) {
        float level = 1;
        if (HR <= 59) {
            level = 0;
        } else if (HR >= 60 && HR <= 100) {
            level = 1;
        } else if (HR >= 101) {
            level = 2;
        }
        return level;
    }

    /**
     * function: 心率的角度
     */
    public static float getHRDegree(float HR, int level) {
        float degree = 0.0F;
        if (HR < 40) {
            HR = 40;
        }
        if (HR >= 220) {
            HR = 219;
        }
        // HR is clamped to 40..219; levels 0 and 1 share the 0..26 arc and level 2 covers 26..146,
        // e.g. HR 80 gives 26 + 120*20/41 ≈ 84.5.
        switch (level) {
        case 0: {
            degree = 26 * (HR - 40) / 20;
            break;
        }
        case 1: {
            degree = 26 * (HR - 40) / 20;
            break;
        }
        case 2: {
            degree = 26 + 120 * (HR - 60) / 41;
            break;
        }
        case 3: {
            degree = 146 + 29 * (HR - 101) / 59;
            break;
        }
        case 4: {
            degree = 175 + 28 * (HR - 160) / 59;
            break;
        }
        }
        return degree;
    }

    public static float getUALevelStr(float UA, String gender) {
        float level = 1;
        // Gender must not be null because equals is called on it; only "M" uses the thresholds 150
        // and 420, and any other value uses 100 and 357.
        if (gender.equals("M")) {
            if (UA < 150) {
                level = 0;
            } else if (UA >= 150 && UA < 420) {
                level = 1;
            } else if (UA > 420) {
                level = 2;
            }
        } else {
            if (UA < 100) {
                level = 0;
            } else if (UA > 100 && UA < 357) {
                level = 1;
            } else if (UA > 357) {
                level = 2;
            }
        }
        return level;
    }

    public static float getCHOLLevelStr(float CHOL) {
        float level = 1;
        // Scaling by 100 lets the comparison use the whole numbers 518 and 621, i.e. 5.18 and
        // 6.21; CHOL 5.5 gives 550 and level 1.
        if (CHOL * 100 < 518) {
            level = 0;
        } else if (CHOL * 100 >= 518 && CHOL * 100 <= 621) {
            level = 1;
        } else if (CHOL * 100 > 621) {
            level = 2;
        }
        return level;
    }

    public static float getBSLevelStr(float BS, int time) {
        float level = 1;
        // BS is scaled by 10, so 39 stands for 3.9; time 0 has three levels while the other
        // branches have four, e.g. BS 6.0 at time 2 gives 60 and level 1.
        if (time == 0) {
            //空腹
            if (BS * 10 < 39) {
                level = 0;
            } else if (BS * 10 > 39 && BS * 10 < 110) {
                level = 1;
            } else if (BS * 10 >= 111) {
                level = 2;
            }
        } else if (time == 1 || time == 3 || time == 5 || time == 7) {
            //早餐，午餐，晚餐，凌晨
            if (BS * 10 < 39) {
                level = 0;
            } else if (BS * 10 > 39 && BS * 10 < 55) {
                level = 1;
            } else if (BS * 10 > 55 && BS * 10 < 61) {
                level = 2;
            } else if (BS * 10 >= 61) {
                level = 3;
            }
        } else {
            //其他
            if (BS * 10 < 39) {
                level = 0;
            } else if (BS * 10 > 39 && BS * 10 < 78) {
                level = 1;
            } else if (BS * 10 >= 78 && BS * 10 <= 110) {
                level = 2;
            } else if (BS * 10 >= 111) {
                level = 3;
            }
        }
        return level;
    }
}
