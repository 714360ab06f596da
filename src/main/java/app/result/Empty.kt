package app.result

typealias Empty = results.UnitValue
