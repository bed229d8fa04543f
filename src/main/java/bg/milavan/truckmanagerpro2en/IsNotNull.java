package bg.milavan.truckmanagerpro2en;

public class IsNotNull {

	// true for a non-empty value
	public boolean notNull(String value) {
		return value != null && value.length() > 0;
	}
}
