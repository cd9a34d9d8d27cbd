package app.model;

/**
 * Holds the TotalWeekIncome value; it stays 0.0 when the key is absent.
 */
public class WeeklyIncome {
    @d.c.d.v.c_2(value = "TotalWeekIncome")
    private double weeklyIncome;

    public double getWeeklyIncome() {
        return weeklyIncome;
    }
}
