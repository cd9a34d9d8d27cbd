/*
 * Gson binds the TotalWeekIncome key into one double with a getter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class WeeklyIncome {
    @SerializedName(value = "TotalWeekIncome")
    private double weeklyIncome;

    public double getWeeklyIncome() {
        return weeklyIncome;
    }
}
