/*
 * Checks names PigeonErrors, the pigeon error helpers.
 */
package webviewutil

typealias Checks = app.pigeon.PigeonErrors
