/*
 * ErrorLists names PigeonErrors, which builds pigeon error lists.
 */
package errorlists

typealias ErrorLists = app.pigeon.PigeonErrors
