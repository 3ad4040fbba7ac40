/*
 * Three ranking periods, Total, Weekly and Monthly, with no data.
 */
package ir.melvono.baham.enums;

public enum RankingRate {
    Total,Weekly,Monthly
}
