package eu.evdevel.elevator.libs.yaml.internal.converter;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.math.BigDecimal;

public class BigDecimalConverter implements Converter {

    /**
     * Both directions use the BigDecimal's own text, so precision and scale are kept, e.g. 0.1000
     * writes as "0.1000".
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
        return objectType.toString();
    }

    @Override
    public BigDecimal convertToObject(String text) {
        // A non-numeric string throws NumberFormatException.
        return new BigDecimal(text);
    }
}
