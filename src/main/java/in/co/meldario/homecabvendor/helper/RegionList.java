package in.co.meldario.homecabvendor.helper;

/**
 * Lists shared between screens. The car categories are fixed; carCategoryId[i] is the id of
 * carCategoryName[i]. The other arrays are filled by the screens that load them (OurCab, OurDriver,
 * AssignDriver, EditCab), each pair index for index.
 */
public class RegionList {
    public static final String[] carCategoryId = {"1", "2", "3", "4", "5"};
    public static final String[] carCategoryName = {"Hatchback", "Sedan", "SUV", "Tempo Traveller", "Luxury"};

    public static String[] carName = new String[0];
    public static String[] carNumber = new String[0];
    public static String[] driverName = new String[0];
    public static String[] driverNumber = new String[0];
    public static String[] modelId = new String[0];
    public static String[] modelName = new String[0];
}
