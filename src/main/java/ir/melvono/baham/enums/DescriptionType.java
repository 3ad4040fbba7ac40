/*
 * Two rule-text kinds, app_rules and group_rules, with lowercase names.
 */
package ir.melvono.baham.enums;

public enum DescriptionType {
    app_rules,group_rules;
}
