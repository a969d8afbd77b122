package com.GarleNor.BpCheckerScannner;

/**
 * One saved reading. The date-time text follows "dd/MM/yyyy hh:mm aa"; the readings, weight and
 * height are text, a weight of "0.0" means none was recorded and the height may be null.
 */
public class BloodPressure {
    private int id;
    private String dateTime;
    private String systolic;
    private String diastolic;
    private String heartrate;
    private String weight;
    private String weightUnit;
    private String height;
    private String heightUnit;

    public BloodPressure(int id, String dateTime, String systolic, String diastolic, String heartrate,
                         String weight, String weightUnit, String height, String heightUnit) {
        this.id = id;
        this.dateTime = dateTime;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.heartrate = heartrate;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.height = height;
        this.heightUnit = heightUnit;
    }

    public int GetID() {
        return id;
    }

    public String GetDateTime() {
        return dateTime;
    }

    public String GetSystolic() {
        return systolic;
    }

    public String Getdiastolic() {
        return diastolic;
    }

    public String GetHeartrate() {
        return heartrate;
    }

    public String GetWeight() {
        return weight;
    }

    public String GetWeightUnit() {
        return weightUnit;
    }

    public String GetHeight() {
        return height;
    }

    public String GetHeightUnit() {
        return heightUnit;
    }
}
