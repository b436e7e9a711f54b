import io.fixer.data.Currency;

import java.util.List;

// Downloads the currency names and the latest rates, then prints the date and each name with its rate
public class CurrencyExample {
    public static void main(String[] args) {
        Currency currency = new Currency();
        List<String> names = currency.getNames();
        List<Double> values = currency.getValues();
        System.out.println(currency.getDate());
        for (int i = 0; i < names.size(); i++)
            System.out.println(names.get(i) + ": " + values.get(i));
    }
}
