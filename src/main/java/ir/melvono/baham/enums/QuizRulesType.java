/*
 * Two quiz rule kinds, quiz_rules and quiz_unlimited, as plain constants.
 */
package ir.melvono.baham.enums;

public enum QuizRulesType {
    quiz_rules,quiz_unlimited
}
