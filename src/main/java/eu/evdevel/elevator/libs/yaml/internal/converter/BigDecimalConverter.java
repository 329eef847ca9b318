package eu.evdevel.elevator.libs.yaml.internal.converter;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.math.BigDecimal;

public class BigDecimalConverter implements Converter {

    /**
     * Both directions go through double, so precision and scale beyond a double are lost, e.g.
     * 0.1000 writes as "0.1".
     */
    @Override

    public Class<?>[] compatibleClasses() {
        return new Class[] {
                BigDecimal.class
        };
    }

    @Override
    public String convertToString(Object value) {
        if (!(value instanceof BigDecimal)) {
            // Any non-BigDecimal, including null, fails with an unchecked exception.
            throw new RuntimeException();
        }
        BigDecimal objectType = (BigDecimal) value;
        return String.valueOf(objectType.doubleValue());
    }

    @Override
    public BigDecimal convertToObject(String text) {
        // A non-numeric string throws NumberFormatException.
        return BigDecimal.valueOf(Double.parseDouble(text));
    }
}
