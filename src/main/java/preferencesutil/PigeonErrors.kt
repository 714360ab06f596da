/*
 * This package's PigeonErrors is app.pigeon.PigeonErrors under the same name.
 */
package preferencesutil

typealias PigeonErrors = app.pigeon.PigeonErrors
