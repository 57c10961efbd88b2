package core;

/**
 * 更新接口。
 * 类通过实现此接口定义自己的更新逻辑。
 */
public interface Updatable {
    /** 更新方法 */
    void update();
}
