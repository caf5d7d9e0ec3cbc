/*
 * Wraps one GraphQL query operation for the Apollo client. The constructor or Builder checks six
 * variables and stores them in a Variables object. That object records the defined ones in an
 * ordered map and also writes them through an InputFieldMarshaller when composeRequestBody hands
 * this operation to OperationRequestBodyComposer. On the way back, the parse overloads pass the
 * bytes to SimpleOperationResponseParser, which uses Data.Mapper and then Consume.Mapper to read
 * the single consume object with its __typename, code and message strings. Data and Consume are
 * immutable and cache their toString and hash code after first use, and marshaller() writes them
 * out in the same field order the mappers read.
 */
package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * The GraphQL query consumeOneStore: tells the billing server that a ONE store purchase it saved
 * (saveOneStore) was consumed at the store. Same variables as SaveOneStoreQuery.
 */
public final class ConsumeOneStoreQuery implements Query<ConsumeOneStoreQuery.Data, ConsumeOneStoreQuery.Data, ConsumeOneStoreQuery.Variables> {
    /**
     * The variable list declares clientIp and sandbox non-null (String!, Boolean!) and the other
     * four optional. All six go to the server together as one globalXStoreRequest input object,
     * and the selection asks back only __typename, code and message.
     */
    public static final String OPERATION_DEFINITION = "query consumeOneStore($clientIp: String!, $appid: String, $sandbox: Boolean!, $purchaseId: String, $onestoreOrderNo: String, $snailOrderNo: String) {\n"
            + "  consume(globalXStoreRequest: {clientIp: $clientIp, appid: $appid, sandbox: $sandbox, onestoreOrderNo: $onestoreOrderNo, purchaseId: $purchaseId, snailOrderNo: $snailOrderNo}) {\n"
            + "    __typename\n"
            + "    code\n"
            + "    message\n"
            + "  }\n"
            + "}";

    /**
     * The definition uses no fragments, so the query document is the operation definition itself,
     * as returned by queryDocument().
     */
    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    /**
     * Fixed identifier returned unchanged by operationId(), the same for every instance.
     */
    public static final String OPERATION_ID = "ab6efec19e41aee22ad7b8da4ddc072b09ea82a6c1c32151728b3696fb721cfd";

    /**
     * Shared by all instances; its name matches the operation name written in
     * OPERATION_DEFINITION.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "consumeOneStore";
        }
    };

    /**
     * Built once in the constructor and never replaced, so each query object carries one fixed set
     * of variables.
     */
    private final ConsumeOneStoreQuery.Variables variables;

    /**
     * Optional values arrive as Input so a variable left absent, which is omitted from the
     * request, stays distinct from one set to null; sandbox is a primitive and so is always sent.
     */
    public ConsumeOneStoreQuery(@Nonnull String clientIp, @Nonnull Input<String> appid,
            boolean sandbox, @Nonnull Input<String> purchaseId,
            @Nonnull Input<String> onestoreOrderNo, @Nonnull Input<String> snailOrderNo) {
        // Checked before Variables is built, because the Variables constructor reads each
        // wrapper's defined flag; a null wrapper fails here with a message naming the argument
        // instead.
        Utils.checkNotNull(clientIp, "clientIp == null");
        Utils.checkNotNull(appid, "appid == null");
        Utils.checkNotNull(purchaseId, "purchaseId == null");
        Utils.checkNotNull(onestoreOrderNo, "onestoreOrderNo == null");
        Utils.checkNotNull(snailOrderNo, "snailOrderNo == null");
        variables = new ConsumeOneStoreQuery.Variables(clientIp, appid, sandbox, purchaseId, onestoreOrderNo, snailOrderNo);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public ConsumeOneStoreQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<ConsumeOneStoreQuery.Data> responseFieldMapper() {
        // A fresh mapper per call; it only holds a Consume.Mapper, which has no fields of its own.
        return new ConsumeOneStoreQuery.Data.Mapper();
    }

    @Override
    public Data wrapData(Data data) {
        // Data is already the type the operation exposes, so it is returned as is.
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<Data> parse(BufferedSource source) throws IOException {
        // Uses the default scalar adapters; this query declares only String and Boolean types.
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<Data> parse(ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // Copies the bytes into an okio Buffer so this path reuses the BufferedSource overload.
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        // Default body: b is false and b1 is true, forwarded in that order to
        // OperationRequestBodyComposer.compose.
        return composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        return composeRequestBody(false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody(boolean b, boolean b1, ScalarTypeAdapters scalarTypeAdapters) {
        // The composer serializes this operation, writing its variables through
        // Variables.marshaller().
        return OperationRequestBodyComposer.compose(this, b, b1, scalarTypeAdapters);
    }

    /**
     * A new Builder has every Input absent and sandbox false, so only the setters that are called
     * add a variable to the request.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Data implements Operation.Data {
        /**
         * Describes the consume field for both the reader and the writer. Each globalXStoreRequest
         * key points to the variable of the same name, and the true flag marks the object
         * optional, so a null consume in the response becomes a null field.
         */
        static final ResponseField[] $responseFields = {ResponseField.forObject("consume", "consume", new UnmodifiableMapBuilder<String, Object>(1)
                .put("globalXStoreRequest", new UnmodifiableMapBuilder<String, Object>(6)
                        .put("clientIp", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "clientIp").build())
                        .put("appid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "appid").build())
                        .put("sandbox", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "sandbox").build())
                        .put("onestoreOrderNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "onestoreOrderNo").build())
                        .put("purchaseId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "purchaseId").build())
                        .put("snailOrderNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "snailOrderNo").build())
                        .build()).build(), true, Collections.<ResponseField.Condition>emptyList())};

        /**
         * Null when the response carries a null consume.
         */
        @Nullable final Consume consume;

        /**
         * Caches for toString and hashCode. Every data field is final, so a cached value never
         * goes stale, and two threads racing only compute the same value twice.
         */
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable Consume consume) {
            this.consume = consume;
        }

        @Nullable
        public Consume consume() {
            return this.consume;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null consume is written as a null object rather than skipped.
                    writer.writeObject($responseFields[0], consume != null ? consume.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Data{"
                        + "consume=" + consume
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ConsumeOneStoreQuery.Data) {
                ConsumeOneStoreQuery.Data that = (ConsumeOneStoreQuery.Data) o;
                // Equal when both consume fields are null or the two Consume objects are equal
                // field by field.
                return ((this.consume == null) ? (that.consume == null) : this.consume.equals(that.consume));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A separate flag guards the cache so a hash that happens to be 0 is still kept. For
            // example, with consume null: h = 1 * 1000003 ^ 0 = 1000003.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= (consume == null) ? 0 : consume.hashCode();
                // The value is stored before the flag is set, so a thread that sees the volatile
                // flag as true also sees the stored hash.
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<ConsumeOneStoreQuery.Data> {
            /**
             * One Consume.Mapper is reused for every map call on this Data.Mapper.
             */
            final Consume.Mapper consumeFieldMapper = new Consume.Mapper();

            @Override
            public ConsumeOneStoreQuery.Data map(ResponseReader reader) {
                // readObject calls the ObjectReader only when the field holds an object; for a
                // null field it yields null, which the Data constructor accepts.
                final Consume consume = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Consume>() {
                    @Override
                    public Consume read(ResponseReader reader) {
                        return consumeFieldMapper.map(reader);
                    }
                });
                return new ConsumeOneStoreQuery.Data(consume);
            }
        }
    }

    public static class Consume {
        /**
         * __typename is declared non-optional (false), while code and message are optional. The
         * marshaller and Mapper address these three by index 0, 1 and 2, so the order here must
         * match both.
         */
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList())};

        @Nonnull final String __typename;
        @Nullable final String code;
        @Nullable final String message;

        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public Consume(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
            // __typename is required, so a response object without it throws a
            // NullPointerException here with the field named in the message.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.code = code;
            this.message = message;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nullable
        public String code() {
            return this.code;
        }

        @Nullable
        public String message() {
            return this.message;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes in $responseFields order, the same order Mapper reads.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Consume{"
                        + "__typename=" + __typename + ", "
                        + "code=" + code + ", "
                        + "message=" + message
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Consume) {
                Consume that = (Consume) o;
                // __typename is compared directly because the constructor rules out null; code and
                // message are compared null-safely.
                return this.__typename.equals(that.__typename)
                        && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
                        && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Each field is mixed in by multiplying by 1000003 and then XOR-ing its hash, with
                // null counted as 0, so the result depends on field order. Int overflow simply
                // wraps: with typename hash t and null code and message, h = ((1000003 ^ t) *
                // 1000003) * 1000003.
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= (code == null) ? 0 : code.hashCode();
                h *= 1000003;
                h ^= (message == null) ? 0 : message.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Consume> {
            @Override
            public Consume map(ResponseReader reader) {
                // Reads by the same indices the marshaller writes, then leaves the null check of
                // __typename to the constructor.
                final String __typename = reader.readString($responseFields[0]);
                final String code = reader.readString($responseFields[1]);
                final String message = reader.readString($responseFields[2]);
                return new Consume(__typename, code, message);
            }
        }
    }

    public static final class Variables extends Operation.Variables {
        /**
         * clientIp is a plain String because the query declares it String!; the four optional
         * variables stay Input to keep the absent-versus-defined distinction.
         */
        @Nonnull private final String clientIp;
        private final Input<String> appid;
        private final boolean sandbox;
        private final Input<String> purchaseId;
        private final Input<String> onestoreOrderNo;
        private final Input<String> snailOrderNo;

        /**
         * LinkedHashMap keeps the variables in the order they are put, so valueMap() lists them in
         * constructor order.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@Nonnull String clientIp, Input<String> appid, boolean sandbox, Input<String> purchaseId, Input<String> onestoreOrderNo, Input<String> snailOrderNo) {
            this.clientIp = clientIp;
            this.appid = appid;
            this.sandbox = sandbox;
            this.purchaseId = purchaseId;
            this.onestoreOrderNo = onestoreOrderNo;
            this.snailOrderNo = snailOrderNo;
            this.valueMap.put("clientIp", clientIp);
            // Only defined inputs enter the map. An Input made from null is defined and puts a
            // null value, while an absent one leaves the key out. For example, Builder.appid(null)
            // yields appid -> null, but never calling appid() yields no appid key at all.
            if (appid.defined) {
                this.valueMap.put("appid", appid.value);
            }
            // Always present, since a primitive boolean cannot be absent.
            this.valueMap.put("sandbox", sandbox);
            if (purchaseId.defined) {
                this.valueMap.put("purchaseId", purchaseId.value);
            }
            if (onestoreOrderNo.defined) {
                this.valueMap.put("onestoreOrderNo", onestoreOrderNo.value);
            }
            if (snailOrderNo.defined) {
                this.valueMap.put("snailOrderNo", snailOrderNo.value);
            }
        }

        @Nonnull
        public String clientIp() {
            return clientIp;
        }

        public Input<String> appid() {
            return appid;
        }

        public boolean sandbox() {
            return sandbox;
        }

        public Input<String> purchaseId() {
            return purchaseId;
        }

        public Input<String> onestoreOrderNo() {
            return onestoreOrderNo;
        }

        public Input<String> snailOrderNo() {
            return snailOrderNo;
        }

        public Map<String, Object> valueMap() {
            // Read-only view, so callers cannot add or remove variables.
            return Collections.unmodifiableMap(valueMap);
        }

        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeString("clientIp", clientIp);
                    if (appid.defined) {
                        writer.writeString("appid", appid.value);
                    }
                    writer.writeBoolean("sandbox", sandbox);
                    if (purchaseId.defined) {
                        writer.writeString("purchaseId", purchaseId.value);
                    }
                    if (onestoreOrderNo.defined) {
                        writer.writeString("onestoreOrderNo", onestoreOrderNo.value);
                    }
                    if (snailOrderNo.defined) {
                        writer.writeString("snailOrderNo", snailOrderNo.value);
                    }
                }
            };
        }
    }

    public static final class Builder {
        /**
         * No default; build() rejects a Builder whose clientIp was never set or was set to null.
         */
        @Nonnull private String clientIp;
        /**
         * Absent by default, so an optional variable that is never set is omitted from the request
         * rather than sent as null.
         */
        private Input<String> appid = Input.absent();
        /**
         * False unless sandbox() is called.
         */
        private boolean sandbox;
        private Input<String> purchaseId = Input.absent();
        private Input<String> onestoreOrderNo = Input.absent();
        private Input<String> snailOrderNo = Input.absent();

        Builder() {
        }

        public Builder clientIp(@Nonnull String clientIp) {
            this.clientIp = clientIp;
            return this;
        }

        public Builder appid(@Nullable String appid) {
            // fromNullable marks the input defined even for null, so calling this with null sends
            // an explicit null, unlike not calling it at all.
            this.appid = Input.fromNullable(appid);
            return this;
        }

        public Builder sandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder purchaseId(@Nullable String purchaseId) {
            this.purchaseId = Input.fromNullable(purchaseId);
            return this;
        }

        public Builder onestoreOrderNo(@Nullable String onestoreOrderNo) {
            this.onestoreOrderNo = Input.fromNullable(onestoreOrderNo);
            return this;
        }

        public Builder snailOrderNo(@Nullable String snailOrderNo) {
            this.snailOrderNo = Input.fromNullable(snailOrderNo);
            return this;
        }

        public ConsumeOneStoreQuery build() {
            // Fails at build time with a message naming clientIp, before any query object exists.
            Utils.checkNotNull(clientIp, "clientIp == null");
            return new ConsumeOneStoreQuery(clientIp, appid, sandbox, purchaseId, onestoreOrderNo, snailOrderNo);
        }
    }
}
