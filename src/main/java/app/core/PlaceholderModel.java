package app.core;

public final class PlaceholderModel extends BaseModel2 {
}
