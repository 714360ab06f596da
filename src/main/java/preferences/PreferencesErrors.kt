/*
 * PreferencesErrors names PigeonErrors for the preferences APIs.
 */
package preferences

typealias PreferencesErrors = app.pigeon.PigeonErrors
