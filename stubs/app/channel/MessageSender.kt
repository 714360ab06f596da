// Stand-in name for the Flutter engine's binary messenger.
package app.channel

typealias MessageSender = messaging.BinaryMessenger
