/*
 * Repair percentages for each part; DEFAULT gives 25 to each one.
 */
package jf.crimson.melded.material;

public record MaterialRepairStats(double headPercent, double specialPercent, double handlePercent) {
    public static final MaterialRepairStats DEFAULT = new MaterialRepairStats(25.0, 25.0, 25.0);
}
