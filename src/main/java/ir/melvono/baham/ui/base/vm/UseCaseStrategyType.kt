/*
 * Three strategy choices: parallel, queue or singleton. No behavior is attached here.
 */
package ir.melvono.baham.ui.base.vm

enum class UseCaseStrategyType { PARALLEL, QUEUE, SINGLETON }
