/*
 * Simple event record with a type string and a latitude/longitude pair. The coordinates default to
 * 0.0, and the no-argument constructor leaves type null.
 */
package app.event2;

public class Event {

    public String type;

    public double latitude;

    public double longitude;
    

    public String getType(){
        return type;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Event{");
        sb.append("type='").append(type).append('\'');
        sb.append(", latitude=").append(latitude);
        sb.append(", longitude=").append(longitude);
        sb.append('}');
        return sb.toString();
    }

    public Event() {
    }

    public Event(String type) {
        this.type = type;
    }
}
