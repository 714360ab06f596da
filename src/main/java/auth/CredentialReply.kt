/*
 * CredentialReply is UserReply; success inserts the value, and error replies the wrapped
 * throwable.
 */
package auth

typealias CredentialReply = UserReply
