// Stand-in name for Firebase Auth AuthResult.
package authmodel

typealias SignInResult = account.SignInResult
