// Stand-in for a library's internal slot marker symbol written into arrays (app.address.EditTelemetry.fillRange).
package slots

class SlotMarker
