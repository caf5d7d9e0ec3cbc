/*
 * Describes one GraphQL query, saveOneStore, which sends a client IP, a sandbox flag and four
 * optional ids to the server's verify field and reads back its __typename, code and message. A
 * caller builds it with the constructor or the Builder, and both paths end in a Variables object
 * that holds the values and copies the defined ones into an ordered map. To send it,
 * composeRequestBody hands the query itself to OperationRequestBodyComposer, which reads the
 * document, name and variables marshaller. To receive, parse passes the JSON to
 * SimpleOperationResponseParser, which calls responseFieldMapper. Data.Mapper then delegates the
 * nested object to Verify.Mapper, and both sides are keyed by the static $responseFields arrays.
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

public final class SaveOneStoreQuery implements Query<SaveOneStoreQuery.Data, SaveOneStoreQuery.Data, SaveOneStoreQuery.Variables> {
    /**
     * Query text sent to the server. The argument names inside verify must match the keys in
     * Data.$responseFields and the names Variables writes, or the request and the parsed fields
     * disagree. Only $clientIp and $sandbox are non-null (!), which is why Variables writes them
     * unconditionally and the other four only when defined.
     */
    public static final String OPERATION_DEFINITION = "query saveOneStore($clientIp: String!, $appid: String, $sandbox: Boolean!, $purchaseId: String, $onestoreOrderNo: String, $snailOrderNo: String) {\n"
            + "  verify(globalXStoreRequest: {clientIp: $clientIp, appid: $appid, sandbox: $sandbox, onestoreOrderNo: $onestoreOrderNo, purchaseId: $purchaseId, snailOrderNo: $snailOrderNo}) {\n"
            + "    __typename\n"
            + "    code\n"
            + "    message\n"
            + "  }\n"
            + "}";

    /**
     * Returned by queryDocument(); it is the operation definition alone, with nothing appended to
     * it.
     */
    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    /**
     * Opaque id handed out by operationId(); keep it paired with the query text above rather than
     * editing either alone.
     */
    public static final String OPERATION_ID = "32963a389418865c94c971507c7d5302e8136621f5bc4094e66267eef7ed85d5";

    /**
     * Returned by name(); the string matches the operation name written in OPERATION_DEFINITION.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "saveOneStore";
        }
    };

    private final SaveOneStoreQuery.Variables variables;

    /**
     * References are null-checked here, but sandbox is a primitive and needs no check. An Input
     * that is absent leaves its variable out of the request, while a defined one sends its value.
     */
    public SaveOneStoreQuery(@Nonnull String clientIp, @Nonnull Input<String> appid,
            boolean sandbox, @Nonnull Input<String> purchaseId,
            @Nonnull Input<String> onestoreOrderNo, @Nonnull Input<String> snailOrderNo) {
        // A null argument fails through Utils.checkNotNull before any Variables object exists, so
        // a constructed query always holds all six inputs.
        Utils.checkNotNull(clientIp, "clientIp == null");
        Utils.checkNotNull(appid, "appid == null");
        Utils.checkNotNull(purchaseId, "purchaseId == null");
        Utils.checkNotNull(onestoreOrderNo, "onestoreOrderNo == null");
        Utils.checkNotNull(snailOrderNo, "snailOrderNo == null");
        variables = new SaveOneStoreQuery.Variables(clientIp, appid, sandbox, purchaseId, onestoreOrderNo, snailOrderNo);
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
    public SaveOneStoreQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<SaveOneStoreQuery.Data> responseFieldMapper() {
        // Each call returns a fresh mapper, and that mapper holds its own Verify.Mapper for the
        // nested field.
        return new SaveOneStoreQuery.Data.Mapper();
    }

    @Override
    public Data wrapData(Data data) {
        // The query's data type and wrapped type are the same class, so the data is returned as
        // is.
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<Data> parse(BufferedSource source) throws IOException {
        // Uses the default adapters; the query declares only String and Boolean variables and
        // String results.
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
        // Copies the bytes into an okio Buffer so both input forms go through the BufferedSource
        // overload and the same parser.
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        // Passes false then true to the three-argument overload. In Apollo's composer these are
        // autoPersistQueries and withQueryDocument, so the default body carries the full query
        // text.
        return composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        return composeRequestBody(false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody(boolean b, boolean b1, ScalarTypeAdapters scalarTypeAdapters) {
        // The two flags are forwarded unchanged and in the same order.
        return OperationRequestBodyComposer.compose(this, b, b1, scalarTypeAdapters);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Data implements Operation.Data {
        /**
         * Single top-level field, with "verify" as both response key and field name. Its one
         * argument, globalXStoreRequest, maps each of six keys to a {kind: Variable, variableName}
         * entry so the values are resolved from Variables. The true marks the field optional, and
         * the empty list means it has no conditions. Index 0 is shared by marshaller() and Mapper.
         */
        static final ResponseField[] $responseFields = {ResponseField.forObject("verify", "verify", new UnmodifiableMapBuilder<String, Object>(1)
                .put("globalXStoreRequest", new UnmodifiableMapBuilder<String, Object>(6)
                        .put("clientIp", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "clientIp").build())
                        .put("appid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "appid").build())
                        .put("sandbox", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "sandbox").build())
                        .put("onestoreOrderNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "onestoreOrderNo").build())
                        .put("purchaseId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "purchaseId").build())
                        .put("snailOrderNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "snailOrderNo").build())
                        .build()).build(), true, Collections.<ResponseField.Condition>emptyList())};

        /**
         * Null when the server returns null for verify, which the optional field above allows.
         */
        @Nullable final Verify verify;

        /**
         * Lazily cached values; all fields used are final, so a cached result never goes stale.
         * Two threads racing may each compute it, but they get equal results.
         */
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable Verify verify) {
            this.verify = verify;
        }

        @Nullable
        public Verify verify() {
            return this.verify;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null verify is written as a null object rather than skipped, so the key is
                    // still present in the output.
                    writer.writeObject($responseFields[0], verify != null ? verify.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Data{"
                        + "verify=" + verify
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof SaveOneStoreQuery.Data) {
                SaveOneStoreQuery.Data that = (SaveOneStoreQuery.Data) o;
                // Null-safe comparison: two Data objects with null verify are equal.
                return ((this.verify == null) ? (that.verify == null) : this.verify.equals(that.verify));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Same mixing as Verify.hashCode. With verify null, h is 1 * 1000003 ^ 0, which is
                // 1000003.
                int h = 1;
                h *= 1000003;
                h ^= (verify == null) ? 0 : verify.hashCode();
                $hashCode = h;
                // The flag is set after $hashCode is stored. Both are volatile, so a thread that
                // reads true also sees the stored hash.
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<SaveOneStoreQuery.Data> {
            /**
             * Created once per Data.Mapper and reused on every map call.
             */
            final Verify.Mapper verifyFieldMapper = new Verify.Mapper();

            @Override
            public SaveOneStoreQuery.Data map(ResponseReader reader) {
                // readObject hands a nested reader to the callback only when the field holds an
                // object; a null field yields null here.
                final Verify verify = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Verify>() {
                    @Override
                    public Verify read(ResponseReader reader) {
                        return verifyFieldMapper.map(reader);
                    }
                });
                return new SaveOneStoreQuery.Data(verify);
            }
        }
    }

    public static class Verify {
        /**
         * Indices 0 to 2 are __typename, code and message, in the order both the marshaller and
         * the Mapper use. Only __typename is non-optional (false); code and message may be null.
         */
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList())};

        @Nonnull final String __typename;
        @Nullable final String code;
        @Nullable final String message;

        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public Verify(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
            // A response that lacks __typename fails here with an exception instead of producing a
            // partial Verify.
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
                    // Written in the same index order that Mapper reads, so a marshalled Verify
                    // maps back to an equal one.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Verify{"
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
            if (o instanceof Verify) {
                Verify that = (Verify) o;
                // __typename is never null after the constructor, so it is compared directly, and
                // the two optional strings are compared null-safely.
                return this.__typename.equals(that.__typename)
                        && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
                        && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Each field is folded as h = h * 1000003 ^ fieldHash, and int overflow simply
                // wraps. With code and message null, the last two steps only multiply by 1000003.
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

        public static final class Mapper implements ResponseFieldMapper<Verify> {
            @Override
            public Verify map(ResponseReader reader) {
                // A null __typename is not rejected here; the Verify constructor rejects it on the
                // next line.
                final String __typename = reader.readString($responseFields[0]);
                final String code = reader.readString($responseFields[1]);
                final String message = reader.readString($responseFields[2]);
                return new Verify(__typename, code, message);
            }
        }
    }

    public static final class Variables extends Operation.Variables {
        @Nonnull private final String clientIp;
        private final Input<String> appid;
        private final boolean sandbox;
        private final Input<String> purchaseId;
        private final Input<String> onestoreOrderNo;
        private final Input<String> snailOrderNo;

        /**
         * Insertion-ordered, so valueMap() lists clientIp, appid, sandbox, purchaseId,
         * onestoreOrderNo, snailOrderNo in that order. transient keeps it out of Java
         * serialization.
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
            // An absent Input adds no key, while a defined Input adds its key even if its value is
            // null. For example, builder().clientIp("x").sandbox(true).build() gives a map with
            // only clientIp and sandbox.
            if (appid.defined) {
                this.valueMap.put("appid", appid.value);
            }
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
            // Read-only view, so callers cannot change which variables were recorded.
            return Collections.unmodifiableMap(valueMap);
        }

        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Follows the same defined checks as the constructor, so the JSON sent and
                    // valueMap() list the same keys.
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
         * Null until clientIp(...) is called; build() rejects a builder that never set it.
         */
        @Nonnull private String clientIp;
        /**
         * Optional inputs start absent, so any left unset are omitted from the request rather than
         * sent as null.
         */
        private Input<String> appid = Input.absent();
        /**
         * Defaults to false when sandbox(...) is never called.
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
            // Input.fromNullable gives a defined Input even for null, so appid(null) sends an
            // explicit null, unlike leaving appid unset.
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

        /**
         * The Input overloads let a caller pass Input.absent() to drop a value set earlier; a null
         * Input itself is rejected.
         */
        public Builder appidInput(@Nonnull Input<String> appid) {
            this.appid = Utils.checkNotNull(appid, "appid == null");
            return this;
        }

        public Builder purchaseIdInput(@Nonnull Input<String> purchaseId) {
            this.purchaseId = Utils.checkNotNull(purchaseId, "purchaseId == null");
            return this;
        }

        public Builder onestoreOrderNoInput(@Nonnull Input<String> onestoreOrderNo) {
            this.onestoreOrderNo = Utils.checkNotNull(onestoreOrderNo, "onestoreOrderNo == null");
            return this;
        }

        public Builder snailOrderNoInput(@Nonnull Input<String> snailOrderNo) {
            this.snailOrderNo = Utils.checkNotNull(snailOrderNo, "snailOrderNo == null");
            return this;
        }

        public SaveOneStoreQuery build() {
            // A missing clientIp fails here, before the constructor's own checks run.
            Utils.checkNotNull(clientIp, "clientIp == null");
            return new SaveOneStoreQuery(clientIp, appid, sandbox, purchaseId, onestoreOrderNo, snailOrderNo);
        }
    }
}
