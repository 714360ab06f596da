/*
 * failures.Failures names PigeonErrors, the helpers for pigeon error replies.
 */
package failures

typealias Failures = app.pigeon.PigeonErrors
